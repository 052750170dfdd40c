package com.jallaren.mobileguard.optimization;

import static com.jallaren.mobileguard.util.AppUtils.dpToPx;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;

import java.util.ArrayList;

/**
 * Draws a timeline animation centered on the view. updateAnimation derives all drawing state from
 * the animated fraction t.
 */
public class OptimizationTransition extends View {
	private static final int TRACK_COLOR = Color.parseColor("#99eeeeee");
	/**
	 * RING_RADII and RING_STROKE_WIDTHS are indexed in step with dashEffects, so all three must
	 * keep the same length.
	 */
	private static final int[] RING_RADII = new int[] {dpToPx(51), dpToPx(60)};
	private static final int[] RING_STROKE_WIDTHS = new int[] {dpToPx(10), dpToPx(2)};
	private static final int ORBIT_RADIUS = dpToPx(105);
	private static final int GLOW_RADIUS = dpToPx(75);
	private static final int GLOW_STROKE_WIDTH = dpToPx(68);

	private static final int TEXT_COLOR = ColorUtils.setAlphaComponent(Color.WHITE, 128);

	private int viewWidth, viewHeight;

	private float iconScale, iconOffsetY;
	private int iconAlpha;
	private float ringScale, spokeScale, checkScale, finalScale;
	private int ringRotation, spokeRotation, glowRotation, rotation;
	private int ringAlpha, glowAlpha;

	private boolean running;
	private int textIndex = -1;
	/**
	 * Indexed by textIndex; a textIndex of -1 hides the text.
	 */
	private int[] titleResIds = {2131755274, 2131755372};
	private int subtitleResId = R.string.optimization_scanning;
	/**
	 * Cleared on first use and never reset, so the end callback fires at most once per view.
	 */
	private boolean endListenerPending = true;
	private Animator.AnimatorListener listener;

	private final Drawable checkIcon =
			ContextCompat.getDrawable(MobileGuardApplication.getInstance(), R.drawable.res_check_white),
			shieldIcon =
					ContextCompat.getDrawable(MobileGuardApplication.getInstance(), R.drawable.res_opt_shield_ic),
			wrappedIcon = DrawableCompat.wrap(ContextCompat.getDrawable(MobileGuardApplication.getInstance(), R
					.drawable.res_opt_flower_ic));

	private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator(),
			accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator(),
			accelerateInterpolator = new AccelerateInterpolator(),
			overshootInterpolator = new OvershootInterpolator();

	private final Paint paint = new Paint();
	private final Path path = new Path();
	private final DashPathEffect[] dashEffects = new DashPathEffect[] {
			new DashPathEffect(new float[] {dpToPx(1), dpToPx(1)}, 0),
			new DashPathEffect(new float[] {dpToPx(60), dpToPx(15)}, 0),
	};
	private final Shader sweepShader = new SweepGradient(0, 0, ColorUtils.setAlphaComponent(Color.WHITE, 10), Color.WHITE);
	private final OrbitIcon[] spokes = new OrbitIcon[10];

	private static final int PARTICLE_MIN_RADIUS = dpToPx(10), PARTICLE_MAX_RADIUS = dpToPx(100);

	private final ArrayList<Particle> particles = new ArrayList<>(6);

	public OptimizationTransition(Context context, AttributeSet attrs) {
		super(context, attrs);

		// the update listener is created but never attached to an animator
		new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				updateAnimation(animation);
				invalidate();
			}
		};
		initPaints();
	}

	private static void centerBounds(Drawable icon) {
		// Bounds are centered on the origin so canvas scaling works around the icon center. For
		// example, a 48 px icon gets -24..24.
		int hw = icon.getIntrinsicWidth() >> 1;
		int hh = icon.getIntrinsicHeight() >> 1;

		icon.setBounds(-hw, -hh, hw, hh);
	}

	private void drawIcons(Canvas canvas) {
		if (iconScale == 0) return;
		canvas.save();

		if (iconOffsetY != 0) {
			canvas.translate(0, iconOffsetY);
		}

		// Scales compound. The check is drawn at iconScale*checkScale, and when checkScale > 0 the
		// shield is drawn at iconScale*checkScale*finalScale.
		canvas.scale(iconScale, iconScale);
		if (checkScale > 0) {
			canvas.scale(checkScale, checkScale);

			checkIcon.draw(canvas);
		}

		if (finalScale > 0) {
			canvas.scale(finalScale, finalScale);
			shieldIcon.setAlpha(iconAlpha);
			shieldIcon.draw(canvas);
		}

		canvas.restore();
	}

	private void drawParticles(Canvas canvas) {
		if (!running) return;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);

		canvas.save();
		canvas.rotate(rotation);

		for (Particle particle : particles) {
			if (!particle.isFinished()) {
				particle.draw(canvas, paint);
			}
		}

		// STROKE is restored because the shared paint is expected in STROKE style by the ring and
		// glow drawing.
		paint.setStyle(Paint.Style.STROKE);
		canvas.restore();
	}

	private void drawText(Canvas canvas) {
		if (textIndex >= 0 && textIndex < titleResIds.length) {
			String string = MobileGuardApplication.getInstance().getString(titleResIds[textIndex]);
			paint.setColor(TEXT_COLOR);
			paint.setStrokeWidth(0);
			float width = paint.measureText(string, 0, string.length());
			// The title sits below the orbit: radius, plus half an icon, plus two text heights.
			// The subtitle is 1.5 text heights lower.
			float y = ORBIT_RADIUS + (wrappedIcon.getIntrinsicHeight() >> 1) + paint.getTextSize() * 2;
			canvas.drawText(string, -width / 2, y, paint);

			string = MobileGuardApplication.getInstance().getString(subtitleResId);
			width = paint.measureText(string, 0, string.length());
			canvas.drawText(string, -width / 2, y + paint.getTextSize() * 3 / 2, paint);
		}
	}

	private void drawRings(Canvas canvas) {
		if (ringScale == 0 || ringAlpha == 0) return;
		canvas.save();
		canvas.rotate(ringRotation);
		canvas.scale(ringScale, ringScale);

		paint.setColor(TRACK_COLOR);
		paint.setAlpha(ringAlpha);
		for (int i = 0; i < dashEffects.length; i++) {
			path.rewind();
			path.addCircle(0, 0, RING_RADII[i], Path.Direction.CCW);

			paint.setStrokeWidth(RING_STROKE_WIDTHS[i]);
			paint.setStrokeCap(i == 0 ? Paint.Cap.BUTT : Paint.Cap.ROUND);
			paint.setPathEffect(dashEffects[i]);
			canvas.drawPath(path, paint);
		}
		// The path effect and alpha are reset because the paint is shared by the other draw steps.
		paint.setPathEffect(null);

		paint.setAlpha(255);
		canvas.restore();
	}

	private void drawSpokes(Canvas canvas) {
		if (spokeScale == 0) return;
		canvas.save();
		canvas.scale(spokeScale, spokeScale);
		canvas.rotate(spokeRotation);

		for (int i = 0; i < spokes.length; i++) {
			spokes[i].draw(canvas, i);
		}
		canvas.restore();
	}

	private void drawGlow(Canvas canvas) {
		if (glowAlpha == 0) return;
		canvas.save();
		canvas.rotate(glowRotation);

		paint.setStrokeWidth(GLOW_STROKE_WIDTH);
		paint.setShader(sweepShader);
		paint.setAlpha(glowAlpha);
		canvas.drawCircle(0, 0, GLOW_RADIUS, paint);
		paint.setShader(null);

		paint.setAlpha(255);
		canvas.restore();
	}

	private static void placeSpoke(int radius, float rad, OrbitIcon spoke) {
		spoke.x = (int) (radius * Math.cos(rad));
		spoke.y = (int) (radius * Math.sin(rad));
		// Converts radians to degrees, plus 90, to turn the icon along the orbit tangent. For
		// example, rad 0 gives (radius, 0) at 90°.
		spoke.angle = (float) (rad * (180 / Math.PI) + 90);
	}

	private void initPaints() {
		centerBounds(checkIcon);
		centerBounds(shieldIcon);

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources
				().getDisplayMetrics()));

		initSpokes();
		initParticles();
	}

	private void initParticles() {
		// When the six particles already exist, they are only re-randomized.
		if (particles.size() == 6) {
			randomizeRotation();
			return;
		}
		particles.clear();
		final int particleCount = 6;
		final int minDuration = 50;
		final int maxDuration = 600;

		for (int i = 0; i < particleCount; i++) {
			Particle particle = new Particle(i, PARTICLE_MIN_RADIUS, PARTICLE_MAX_RADIUS, particleCount, minDuration,
					maxDuration);
			particle.start();
			particles.add(particle);
		}
	}

	private void initSpokes() {
		// With 10 spokes, they sit 36° apart.
		final double angleStep = Math.PI * 2 / spokes.length;
		for (int i = 0; i < spokes.length; i++) {
			OrbitIcon icon = new OrbitIcon();
			icon.icon = wrappedIcon;
			Color.rgb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() *
					255));
			spokes[i] = icon;
			placeSpoke(ORBIT_RADIUS, (float) (angleStep * i), icon);
		}
	}

	/**
	 * Timeline in fractions of t:
	 */
	private void updateAnimation(ValueAnimator animation) {
		float t = animation.getAnimatedFraction();

		if (t < 0.09f) {
			if (t < 0.09f * 0.2f) {
				iconScale = accelerateDecelerateInterpolator.getInterpolation(t / (0.09f * 0.2f));
			}

			if (t >= 0.09f / 6) {
				if (t < 0.09f / 2) {
					float localT = (t - 0.09f / 6) / (0.09f / 3);
					ringScale = overshootInterpolator.getInterpolation(localT) * 0.3f + 0.7f;
				}
			}

			if (t >= 0.09f / 3) {
				if (t < 0.09f * 0.7f) {
					float localT = (t - 0.09f / 3) / 0.033f;
					spokeScale = decelerateInterpolator.getInterpolation(localT) * 0.4f + 0.6f;
				}
			}

			if (t > 0.09f * 0.5f) {
				glowAlpha = (int) (255 * (t - 0.09f * 0.5f) / (0.09f * 0.5f));;
			}
		}

		if (t > 0.09f * 0.5f && t <= 0.09f * 0.5f + 0.51f) {
			float localT = (t - (0.09f * 0.5f)) / 0.51f;
			// 6 turns equals 2160°. The spokes turn the same amount in the opposite direction.
			glowRotation = (int) (6 * 360 * accelerateDecelerateInterpolator.getInterpolation(localT));
			spokeRotation = -glowRotation;

			if (t >= 0.47175002f && t < 0.09f * 0.5f + 0.51f) {
				localT = (t - 0.47175002f) / 0.083249986f;
				spokeScale = 1f - localT;
				glowAlpha = (int) (255 * accelerateInterpolator.getInterpolation(1f - localT));
			}
		}

		if (t >= 0.09f * 0.5f + 0.51f) {
			if (glowAlpha != 0) {
				glowAlpha = 0;
			}

			if (spokeScale != 0f) {
				spokeScale = 0f;
			}
		}

		if (t > 0.444f && t <= 0.9f) {
			running = true;

			final float duration = 650f;
			float interval = 1 * duration / 10000F;
			// interval = 650/10000 = 0.065. Java's % keeps the dividend's sign, so for the first
			// 0.065 after 0.444 timing is negative and every frame reshuffles.
			float timing = (t - 0.444f - interval) % interval;
			if (timing <= 0.01f) {
				randomizeRotation();
			}
		}

		ringRotation = (int) (-24 * 360 * accelerateDecelerateInterpolator.getInterpolation(t));

		if (t >= 0.9f) {
			running = false;

			// localT runs 0..1 over t 0.9..0.97. The check shrinks from 1 to 0 over localT
			// 0.3..0.6, and the shield grows over 0.6..1.
			final float localT = (t - 0.9f) / (0.97f - 0.9f);
			ringScale = 1f - localT;
			ringAlpha = (int) (255 * ringScale);
			if (localT < 0.6f && localT > 0.3f) {
				checkScale = decelerateInterpolator.getInterpolation(1f - ((localT - 0.3f) / 0.3f));
			} else if (localT > 0.6f) {
				checkScale = 0f;
			}

			if (localT >= 0.6f) {
				finalScale = decelerateInterpolator.getInterpolation((localT - 0.6f) / (1 - 0.6f));
			}
		} else {
			ringAlpha = 255;
			ringScale = 1f;
			iconAlpha = 255;
			iconScale = 1f;
			checkScale = 1f;
			finalScale = 0f;
			iconOffsetY = 0;
		}

		if (t > 0.97f) {
			if (endListenerPending && listener != null) {
				endListenerPending = false;
				// The listener receives a null Animator.
				listener.onAnimationEnd(null);
			}

			float localT = (t - 0.97f) / (1 - 0.97f);

			ringScale = 0f;
			finalScale = 1f;
			float it = decelerateInterpolator.getInterpolation(localT);
			iconScale = 1f - 0.5f * it;
			iconAlpha = (int) (255 * (1f - it));
			// Moves up to a quarter of the height. For example, an 800 px view moves up to -200
			// px.
			iconOffsetY = -it * (viewHeight >> 2);
		}

		// Text is shown only for t in 0.09..0.47175, switching titles at 0.18.
		if (t < 0.09f || t > 0.47175002f) {
			textIndex = -1;
			return;
		}

		if (t < 0.09f * 2) {
			textIndex = 0;
		} else {
			textIndex = 1;
		}
	}

	private void randomizeRotation() {
		rotation = (int) (Math.random() * 360);

		for (Particle particle : particles) {
			particle.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the listener keeps a detached view from calling back.
		listener = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Moves the origin to the view center. The draw order below sets stacking, with rings at
		// the bottom and text on top.
		canvas.translate(viewWidth >> 1, viewHeight >> 1);
		drawRings(canvas);
		drawSpokes(canvas);
		drawIcons(canvas);
		drawGlow(canvas);
		drawParticles(canvas);
		drawText(canvas);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
	}

	public void setAnimatorListener(Animator.AnimatorListener listener) {
		this.listener = listener;
	}

	private static class OrbitIcon {
		Drawable icon;
		int x;
		int y;
		float angle;

		void draw(Canvas canvas, int index) {
			canvas.save();
			canvas.rotate(angle, x, y);
			// Bounds are recomputed on every draw because all spokes share one drawable.
			icon.setBounds(x - (icon.getIntrinsicWidth() >> 1), y - (icon.getIntrinsicHeight() >> 1),
					x + (icon.getIntrinsicWidth() >> 1), y + (icon.getIntrinsicHeight() >> 1));
			icon.draw(canvas);
			canvas.restore();
		}
	}

}
