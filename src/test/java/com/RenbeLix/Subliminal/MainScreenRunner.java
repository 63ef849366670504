package com.RenbeLix.Subliminal;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here: the manifest's Application and launcher activity,
 * then prints what the main screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRunner {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.recyclerViewMessages);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Status: " + ((TextView) activity.findViewById(ViewIds.textViewTitle)).getText());
        System.out.println("Messages listed: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(ViewIds.textViewMessage)).getText());
        }
    }
}
