/*
 * Edits one battery mode and saves it through the application's BatteryModeController. onCreate
 * loads the mode from the "bmi" intent extra, or builds a new one with id 0, and keeps it in the
 * static editingMode field, which every listener reads and changes. A default mode (long standby
 * or normal type) gets a read-only layout and skips all edit wiring. In the editable layout, each
 * row click toggles its checkbox, copies the new state into editingMode and calls refreshIcons to
 * redraw the icons, label colors and timeout text. saveMode checks the name and then adds or
 * updates the item, applying it if it is the checked mode.
 */
package com.jallaren.mobileguard.batterymode;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.widget.CustomDialog;
import com.jallaren.mobileguard.util.PopupHelper;

public class BatteryModeEditActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate overwrites it, and
	 * all click, seek and text listeners below change this object directly rather than a copy.
	 */
	static BatteryModeItem editingMode;
	BrightnessSeekBar brightnessSeekBar;
	EditText nameEdit = null;
	TextView lightnessText = null;
	TextView timeoutText = null;
	CheckBox wifiCheck = null;
	CheckBox bluetoothCheck = null;
	CheckBox gprsCheck = null;
	CheckBox autoSyncCheck = null;
	CheckBox vibraCheck = null;
	private ImageView clearNameIcon;
	private Drawable clearIconDrawable;
	/**
	 * Colors every TextView among v's parent's children, not just one label, using the first color
	 * when positive and the second otherwise; nothing happens if the parent is not a ViewGroup.
	 */
	private void highlightSiblingText(View v, boolean positive) {
		ViewParent parent = v.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView) {
					TextView text = (TextView) child;
					if (positive) {
						text.setTextColor(Color.parseColor("#02a1fe"));
					} else {
						text.setTextColor(Color.parseColor("#999999"));
					}
				}
			}
		}
	}
	/**
	 * The stored timeout is in milliseconds. It is turned into whole seconds, and values from 60
	 * seconds up are shown as whole minutes using integer division: 120000 gives "2" plus the
	 * minute suffix, 90000 gives "1" plus the suffix, and 30000 gives "30" plus the seconds
	 * suffix. The null check matters in the read-only layout, where timeoutText is never assigned
	 * but refreshIcons still ends here.
	 */
	private void updateTimeoutText() {
		int timeout = editingMode.getScreenTimeout() / 1000;
		if (timeoutText != null) {
			if(timeout > 59) {
				timeoutText.setText((timeout/60) + getString(R.string.battery_mode_min));
			} else {
				timeoutText.setText(timeout + getString(R.string.battery_mode_unit));
			}
		}
	}
	/**
	 * Shows a single-button dialog with the given message; used by saveMode for duplicate and
	 * empty names.
	 */
	public void showErrorDialog(String content) {
		new CustomDialog.Builder(this)
				.setMessage(content)
				.setPositiveButton(
						getString(R.string.battery_mode_warning),
						null).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getSerializableExtra("bmi") != null) {
			editingMode = (BatteryModeItem) getIntent().getSerializableExtra(
					"bmi");
		} else {
			// A new mode gets id 0, which saveMode uses to pick addItem over updateItem. Its type
			// 1 is neither default type, so it always reaches the editable layout. It starts at
			// 50% lightness, 60000 ms timeout and every toggle off.
			editingMode = new BatteryModeItem(0, null,
					1, 50, 0, 60000, 0, 0, 0, 0,
					0, 0);
		}
		// Returning here leaves all view fields null, so code that uses them must only run in the
		// editable path.
		if (editingMode.isDefaultMode()) {
			initDefaultModeView();
			return;
		}
		setContentView(R.layout.battery_mode_edit);
		// mutate() gives this drawable its own state, so the gray tint does not leak into other
		// uses of the same resource.
		clearIconDrawable = getResources().getDrawable(R.drawable.ic_permission_clear).mutate();
		DrawableCompat.setTint(clearIconDrawable, Color.GRAY);

		View leftBtnView = findViewById(R.id.btn_left_icon);
		if(leftBtnView != null) {
			leftBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		clearNameIcon = (ImageView) findViewById(R.id.clear_name_icon);
		clearNameIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEdit.setText("");
			}
		});
		// Keeps the keyboard hidden when the screen opens, even though nameEdit requests focus
		// below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		BatteryModeController bmController = ((MobileGuardApplication) getApplication()).batteryModeController;
		TextView titleText = (TextView) findViewById(R.id.tv_center_item);
		titleText.setText(getResources().getString(R.string.battery_mode_edit));
		// No extra means a new mode: the title changes and the clear icon starts with the
		// gray-tinted drawable because the name is empty.
		if (getIntent().getSerializableExtra("bmi") == null) {
			clearNameIcon.setImageDrawable(clearIconDrawable);
			titleText.setText(getResources().getString(R.string.battery_mode_title));
		}
		lightnessText = (TextView) findViewById(R.id.lightness_text);
		timeoutText = (TextView) findViewById(R.id.timeout_text);
		wifiCheck = (CheckBox) findViewById(R.id.wifi_check);
		bluetoothCheck = (CheckBox) findViewById(R.id.bt_check);
		gprsCheck = (CheckBox) findViewById(R.id.gprs_check);
		autoSyncCheck = (CheckBox) findViewById(R.id.autosync_check);
		vibraCheck = (CheckBox) findViewById(R.id.vibra_check);
		nameEdit = (EditText) findViewById(R.id.mode_name_edit);
		nameEdit.requestFocus();
		brightnessSeekBar = (BrightnessSeekBar) findViewById(R.id.sb_light_ness);

		// A lightness of 0 is shown as the "off" string instead of "0%".
		lightnessText.setText(editingMode.getScreenLightness() + "%");
		if (lightnessText.getText().toString().trim().equals("0%"))
			lightnessText.setText(getString(R.string.battery_mode_lightness_off));
		// Same seconds or minutes formatting as updateTimeoutText, done inline here.
		int timeout = editingMode.getScreenTimeout() / 1000;
		if (timeout > 59) {
			timeoutText.setText((timeout / 60)
					+ getString(R.string.battery_mode_min));
		} else {
			timeoutText.setText(timeout
					+ getString(R.string.battery_mode_unit));
		}

		wifiCheck.setChecked(editingMode.isWifiOn());
		bluetoothCheck.setChecked(editingMode.isBluetoothOn());
		gprsCheck.setChecked(editingMode.isGprsOn());
		autoSyncCheck.setChecked(editingMode.isAutoSync());
		vibraCheck.setChecked(editingMode.isVibraFeedbackOn());
		nameEdit.setText(editingMode.getName());
		brightnessSeekBar.setProgress(editingMode.getScreenLightness());
		brightnessSeekBar
				.setOnSeekChangedListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress changes are ignored while auto lightness is on; otherwise the
						// label and the model's lightness follow the bar, and the icons are
						// redrawn.
						if (!editingMode.isAutoLightness()) {
							lightnessText.setText(progress + "%");

							if (lightnessText.getText().toString().trim()
									.equals("0%"))
								lightnessText
										.setText(getString(R.string.battery_mode_lightness_off));
							editingMode.setScreenLightness(progress);
							refreshIcons(editingMode);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		findViewById(R.id.lightness_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click on the lightness row shows or hides the seek bar panel.
						View seekBarLayout = findViewById(R.id.layout_seekbar);
						if (seekBarLayout.getVisibility() == View.VISIBLE) {
							findViewById(R.id.layout_seekbar).setVisibility(
									View.GONE);
						} else {
							findViewById(R.id.layout_seekbar).setVisibility(
									View.VISIBLE);
						}
						if (!editingMode.isAutoLightness()) {
							brightnessSeekBar.setProgress(editingMode
									.getScreenLightness());
							// Re-apply the progress a few times while the seek bar is being laid out
							new Thread() {
								public void run() {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
									}

									brightnessSeekBar.post(new Runnable() {

										@Override
										public void run() {
											brightnessSeekBar
													.setProgress(editingMode
															.getScreenLightness());

										}
									});
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
									}
									brightnessSeekBar.post(new Runnable() {

										@Override
										public void run() {
											brightnessSeekBar
													.setProgress(editingMode
															.getScreenLightness());

										}
									});
									try {
										Thread.sleep(300);
									} catch (Exception ex) {
									}
									brightnessSeekBar.post(new Runnable() {

										@Override
										public void run() {
											brightnessSeekBar
													.setProgress(editingMode
															.getScreenLightness());

										}
									});

								};
							}.start();
						}
					}
				});

		findViewById(R.id.timeout_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupHelper.showTitledListDialog(
								BatteryModeEditActivity.this, getResources()
										.getStringArray(
												R.array.battery_mode_timeout),
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Maps the list position to milliseconds: 0 is 15000, 1 is
										// 30000, 2 is 60000, 3 is 120000 and 4 is 600000. Any
										// other position stores 0. For example, position 3 stores
										// 120000, which updateTimeoutText shows as "2" plus the
										// minute suffix.
										int timeout = 0;
										switch (position) {
										case 0:
											timeout = 15 * 1000;
											break;
										case 1:
											timeout = 30 * 1000;
											break;
										case 2:
											timeout = 60 * 1000;
											break;
										case 3:
											timeout = 120 * 1000;
											break;
										case 4:
											timeout = 600 * 1000;
											break;
										}
										editingMode.setScreenTimeout(timeout);
										updateTimeoutText();
										PopupHelper.dismissPopup();
									}
								},
								lightnessText,
								getResources().getString(
										R.string.battery_mode_timeout));
					}
				});

		findViewById(R.id.wifi_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checkbox is toggled first and then read back, so the model always
						// matches what the checkbox shows; the other rows follow the same order.
						wifiCheck.toggle();
						editingMode.setWifiOn(wifiCheck.isChecked());
						refreshIcons(editingMode);
					}
				});

		findViewById(R.id.bt_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bluetoothCheck.toggle();
				editingMode.setBluetoothOn(bluetoothCheck.isChecked());
				refreshIcons(editingMode);
			}
		});

		findViewById(R.id.gprs_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gprsCheck.toggle();
						editingMode.setGprsOn(gprsCheck.isChecked());
						refreshIcons(editingMode);
					}
				});
		findViewById(R.id.autosync_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						autoSyncCheck.toggle();
						editingMode.setAutoSync(autoSyncCheck.isChecked());
						refreshIcons(editingMode);
					}
				});

		findViewById(R.id.vibra_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vibraCheck.toggle();
						editingMode.setVibraFeedbackOn(vibraCheck.isChecked());
						refreshIcons(editingMode);
					}
				});
		findViewById(R.id.savemode_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveMode();
					}
				});
		// Draws the icons for the loaded state before any user action.
		refreshIcons(editingMode);
		findViewById(R.id.autofixed_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleAutoLightness();
						refreshIcons(editingMode);
					};
				});
		ImageView autoFixedBtn = (ImageView) findViewById(R.id.autofixed_button);
		// Sets the starting auto-lightness state: while auto is on, the label shows the auto
		// string and the seek bar is disabled.
		if (editingMode.isAutoLightness()) {
			lightnessText.setText(getString(R.string.battery_mode_auto)); // Auto
			if (lightnessText.getText().toString().trim().equals("0%"))
				lightnessText.setText(getString(R.string.battery_mode_lightness_off));
			brightnessSeekBar.setEnabled(false);
			autoFixedBtn.setImageResource(R.drawable.auto_brightness_selected);
		} else {
			brightnessSeekBar.setEnabled(true);
			autoFixedBtn.setImageResource(R.drawable.auto_brightness_def);
		}
		nameEdit.setSingleLine();
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Limit the mode name to 30 characters
				if (s.toString().length() > 30) {
					nameEdit.setText(s.toString().substring(0, 30));
					nameEdit.setSelection(nameEdit.getText().length());
				}

				// An empty name shows the gray-tinted clear icon; any text shows the untinted
				// resource.
				if (s.toString().length() <= 0) {
					getClearNameIcon().setImageDrawable(getClearIconDrawable());
				} else {
					getClearNameIcon().setImageResource(R.drawable.ic_permission_clear);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from editingMode each time the screen returns to the foreground.
		refreshIcons(editingMode);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Read-only layout for default modes. The checkbox ids are looked up as TextViews here and
	 * show the open or close string instead of a checked state. The save button only closes the
	 * screen. The auto-lightness label replaces the percentage or "off" text.
	 */
	public void initDefaultModeView() {
		setContentView(R.layout.battery_mode_view);
		TextView noteTextView = (TextView) findViewById(R.id.lightness_text);
		TextView timeoutTextView = (TextView) findViewById(R.id.timeout_text);
		TextView wifiTextView = (TextView) findViewById(R.id.wifi_check);
		TextView btTextView = (TextView) findViewById(R.id.bt_check);
		TextView gprsTextView = (TextView) findViewById(R.id.gprs_check);
		TextView autoSyncTextView = (TextView) findViewById(R.id.autosync_check);
		TextView vibraTextView = (TextView) findViewById(R.id.vibra_check);
		TextView titleTextView = (TextView) findViewById(R.id.tv_center_item);
		titleTextView.setText(editingMode.getName());
		View leftBtnView = findViewById(R.id.btn_left_icon);
		if(leftBtnView != null) {
			leftBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		int lightness = editingMode.getScreenLightness();
		noteTextView.setText(lightness + "%");
		if (noteTextView.getText().toString().trim().equals("0%"))
			noteTextView.setText(getString(R.string.battery_mode_lightness_off));
		if (editingMode.isAutoLightness()) {
			noteTextView.setText(getString(R.string.battery_mode_auto)); // Auto
		}
		int timeout = editingMode.getScreenTimeout() / 1000;
		if (timeout > 59) {
			timeoutTextView.setText((timeout / 60)
					+ getString(R.string.battery_mode_min));
		} else {
			timeoutTextView.setText(timeout
					+ getString(R.string.battery_mode_unit));
		}
		wifiTextView
				.setText(editingMode.isWifiOn() ? getString(R.string.battery_mode_open) : getString(R.string.battery_mode_close));
		
		btTextView
				.setText(editingMode.isBluetoothOn() ? getString(R.string.battery_mode_open) : getString(R.string.battery_mode_close));
		gprsTextView
				.setText(editingMode.isGprsOn() ? getString(R.string.battery_mode_open) : getString(R.string.battery_mode_close));
		autoSyncTextView
				.setText(editingMode.isAutoSync() ? getString(R.string.battery_mode_open) : getString(R.string.battery_mode_close));
		vibraTextView.setText(editingMode.isVibraFeedbackOn() ? getString(R.string.battery_mode_open)
				: getString(R.string.battery_mode_close));
		findViewById(R.id.btn_savemode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		refreshIcons(editingMode);
	}

	/**
	 * The name is trimmed before both checks, so " Home " clashes with an existing "home". An item
	 * with the same id is skipped as the mode itself. The duplicate check runs before the
	 * empty-name check. Id 0 adds the mode. Any other id updates it, and it is also applied when
	 * it is the checked mode. A toast is shown and the screen closes only after a successful save.
	 */
	public void saveMode() {
		BatteryModeController bmController = ((MobileGuardApplication) getApplication()).batteryModeController;
		editingMode.setName(nameEdit.getText().toString().trim());
		for (BatteryModeItem checkItem : bmController.getItems()) {
			if (checkItem.getName().equalsIgnoreCase(editingMode.getName())
					&& checkItem.getId() != editingMode.getId()) {
				showErrorDialog(this.getString(R.string.battery_mode_error,
						"" + editingMode.getName()));
				return;
			}
		}
		if (editingMode.getName().length() == 0) {
			showErrorDialog(getString(R.string.battery_name_empty));
			return;
		}
		if (editingMode.getId() == 0) {
			bmController.addItem(editingMode);
		} else {
			bmController.updateItem(editingMode);
			if (editingMode.isChecked) {
				bmController.applyItem(editingMode);
			}
		}
		Toast.makeText(getApplicationContext(), getString(R.string.battery_mode_saved), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * The parameter hides the static field of the same name. Views are looked up by id on every
	 * call, so this works with either layout as long as those ids exist. At lightness 0 without
	 * auto, the lightness icon is left as it was. It finishes by refreshing the timeout text.
	 */
	public void refreshIcons(BatteryModeItem editingMode) {
		ImageView wifiImageView = (ImageView) findViewById(R.id.wfi_img);
		ImageView gprsImageView = (ImageView) findViewById(R.id.img_gprs);
		ImageView lightnessImageView = (ImageView) findViewById(R.id.lightness_img);
		ImageView btImageView = (ImageView) findViewById(R.id.bt_img);
		ImageView autoSyncImageView = (ImageView) findViewById(R.id.autosync_img);
		ImageView vibraImageView = (ImageView) findViewById(R.id.vibra_img);
		if (editingMode.isWifiOn()) {
			wifiImageView.setImageResource(R.drawable.wifi_on);
			highlightSiblingText(wifiImageView, true);
		} else {
			wifiImageView.setImageResource(R.drawable.wifi_off);
			highlightSiblingText(wifiImageView, false);
		}
		if (editingMode.isGprsOn()) {
			gprsImageView.setImageResource(R.drawable.gprs_on);
			highlightSiblingText(gprsImageView, true);
		} else {
			highlightSiblingText(gprsImageView, false);
			gprsImageView.setImageResource(R.drawable.gprs_off);
		}
		if (editingMode.isAutoLightness()) {
			lightnessImageView.setImageResource(R.drawable.lightness);
		} else if (editingMode.getScreenLightness() == 100) {
			lightnessImageView.setImageResource(R.drawable.lightness_full);
		} else if (editingMode.getScreenLightness() != 0) {
			lightnessImageView.setImageResource(R.drawable.lightness_half);
		}
		if (editingMode.isBluetoothOn()) {
			highlightSiblingText(btImageView, true);
			btImageView.setImageResource(R.drawable.bt_on);
		} else {
			btImageView.setImageResource(R.drawable.bt_off);
			highlightSiblingText(btImageView, false);
		}
		if (editingMode.isAutoSync()) {
			highlightSiblingText(autoSyncImageView, true);
			autoSyncImageView.setImageResource(R.drawable.autosync_on);
		} else {
			highlightSiblingText(autoSyncImageView, false);
			autoSyncImageView.setImageResource(R.drawable.autosync_off);
		}
		if (editingMode.isVibraFeedbackOn()) {
			highlightSiblingText(vibraImageView, true);
			vibraImageView.setImageResource(R.drawable.vibra_on);
		} else {
			highlightSiblingText(vibraImageView, false);
			vibraImageView.setImageResource(R.drawable.vibra_off);
		}
		updateTimeoutText();
	}

	/**
	 * Flips the model's auto flag and updates the label, seek bar and button image to match.
	 * Turning auto off restores the stored lightness and uses the same delayed re-apply as the
	 * lightness row. The caller redraws the icons afterward.
	 */
	public void toggleAutoLightness() {
		ImageView autoFixedImageView = (ImageView) findViewById(R.id.autofixed_button);
		if (editingMode.isAutoLightness()) { 
			editingMode.setAutoLightness(false); 
			lightnessText.setText(editingMode.getScreenLightness() + "%");
			if (lightnessText.getText().toString().trim().equals("0%"))
				lightnessText
						.setText(getString(R.string.battery_mode_lightness_off));
			brightnessSeekBar.setEnabled(true);
			autoFixedImageView.setImageResource(R.drawable.auto_brightness_def);
			brightnessSeekBar.setProgress(editingMode.getScreenLightness());
			// Re-apply the progress a few times while the seek bar is being laid out
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
					}

					brightnessSeekBar.post(new Runnable() {

						@Override
						public void run() {
							brightnessSeekBar.setProgress(editingMode
									.getScreenLightness());

						}
					});
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
					}
					brightnessSeekBar.post(new Runnable() {

						@Override
						public void run() {
							brightnessSeekBar.setProgress(editingMode
									.getScreenLightness());

						}
					});
					try {
						Thread.sleep(300);
					} catch (Exception ex) {
					}
					brightnessSeekBar.post(new Runnable() {

						@Override
						public void run() {
							brightnessSeekBar.setProgress(editingMode
									.getScreenLightness());

						}
					});

				};
			}.start();
		} else { 
			editingMode.setAutoLightness(true); 
			lightnessText.setText(getString(R.string.battery_mode_auto));
			brightnessSeekBar.setEnabled(false);
			autoFixedImageView
					.setImageResource(R.drawable.auto_brightness_selected);
		}

	}

	/**
	 * Used from the anonymous TextWatcher in onCreate.
	 */
	private ImageView getClearNameIcon() {
		return clearNameIcon;
	}

	private Drawable getClearIconDrawable() {
		return clearIconDrawable;
	}

}
