/*
 * Checks under Robolectric that the fixed number 2131755240 still reads back as "About", and that
 * both generated R classes give item_about that same number. Code that holds the number directly
 * keeps working only while all three agree.
 */
package com.jallaren.mobileguard;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedStringIdReadsBackThroughTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        // AboutActivity sets its title with the number 2131755240 written in its code
        assertEquals("About", context.getString(2131755240));
        assertEquals(2131755240, com.jallaren.aotkiller.R.string.item_about);
        assertEquals(com.jallaren.aotkiller.R.string.item_about, com.jallaren.mobileguard.R.string.item_about);
    }
}
