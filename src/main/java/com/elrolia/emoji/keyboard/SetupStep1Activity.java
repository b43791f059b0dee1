/*
 * Shows a setup dialog asking the user to enable the keyboard, with the app name filled into its
 * title and body text. The activity lives only as long as that dialog. Any dismissal, whether by
 * the button or a touch outside, finishes the activity. onDestroy closes a dialog that is still
 * showing and then shows a long toast with the enable text.
 */
package com.elrolia.emoji.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class SetupStep1Activity extends Activity {

    private Dialog wizardDialog;
    private String appName,enableText,setupText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getResources().getString(R.string.application_name);
        View view = LayoutInflater.from(this).inflate(R.layout.foto_wizard_enable_keyboard, null);
        TextView title = (TextView) view.findViewById(R.id.foto_wizard_title);
        TextView info = (TextView) view.findViewById(R.id.setup_wizard_dialog);
        enableText = getResources().getString(R.string.enable_keyboard);
        // String.format fills the app name into each resource text before it is shown.
        enableText = String.format(enableText, appName);
        setupText = getResources().getString(R.string.setup_wizard_dialog);
        setupText = String.format(setupText,appName);
        title.setText(enableText);
        info.setText(setupText);

        wizardDialog = new Dialog(this, R.style.customDialog);
        wizardDialog.setContentView(view);
        wizardDialog.setCanceledOnTouchOutside(true);
        // Ties the activity's lifetime to the dialog: no content view is set, so once the dialog
        // goes the activity finishes.
        wizardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        Button enbleBt = (Button) view.findViewById(R.id.foto_wizard_enable_bt);
        enbleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wizardDialog.dismiss();
            }
        });
        wizardDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen when the activity is destroyed; the toast below is shown
        // on every destroy.
        if (wizardDialog != null && wizardDialog.isShowing()) {
            wizardDialog.dismiss();
        }
        Toast.makeText(this, enableText,  Toast.LENGTH_LONG).show();
    }
}
