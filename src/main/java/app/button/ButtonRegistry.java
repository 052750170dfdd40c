/*
 * Holds a duplicate-free list of Buttons in insertion order; addButton appends a button only if
 * equals finds no match and returns whether it did, and getButtons returns a new list each call.
 */
package app.button;

import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Button
 */
public class ButtonRegistry {

    private List<Button> buttons = new ArrayList<>();

    public boolean addButton(Button button) {
        boolean isExist = (buttons.indexOf(button) != -1);
        if (!isExist) {
            buttons.add(button);
        }
        return !isExist;
    }

    public void clearButtons() {
        buttons.clear();
    }

    /**
     * Copying means callers can add to or remove from the returned list without changing the
     * registry.
     */
    public List<Button> getButtons() {
        List<Button> list = new ArrayList<>();
        list.addAll(buttons);
        return list;
    }

}
