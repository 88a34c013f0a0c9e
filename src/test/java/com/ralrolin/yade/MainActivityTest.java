/*
 * Launches the activity that the manifest's launcher intent resolves to, through Start.launch, and
 * checks that it is MainActivity and opens on the home tab with its radio button checked. Clicking
 * the setting button and then the gallery button must switch getCurrentTab to the matching tab
 * each time.
 */
package com.ralrolin.yade;

import android.app.Activity;
import android.widget.RadioButton;

import com.ralrolin.yade.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentOpensTheTabsAndSwitchesThem() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        main.findViewById(R.id.rb_setting).performClick();
        assertEquals(MainActivity.TAB_SETTING, main.getCurrentTab());
        main.findViewById(R.id.rb_gallery).performClick();
        assertEquals(MainActivity.TAB_GALLERY, main.getCurrentTab());
    }
}
