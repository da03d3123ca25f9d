package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void openingTheAppShowsTheLoginScreenWithItsFields() {
        AppHost host = new AppHost();
        host.launch(Xidstory_main.class, null);
        loginActivity login = (loginActivity) host.settle();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.idedit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.passedit).getVisibility());
        assertTrue(login.findViewById(R.id.loginbuttonb).isShown());
    }
}
