/*
 * Shows a modal message built from two intent extras, and it closes only through its OK button or
 * back navigation. Any failure while building the screen goes to ApplicationClass.handleException,
 * so a missing view does not crash the component that started it.
 */
package com.zentetec.android.Driver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;

/**
 * Dialog-themed screen started from services and broadcasts with the extras "titleText" and
 * "contentText". OK closes it.
 */
public class AlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alert_dialog);
            // Without this, a tap outside the dialog-themed window would finish it before it is
            // read.
            setFinishOnTouchOutside(false);

            TextView title = (TextView) findViewById(R.id.alert_dialog_title);
            TextView content = (TextView) findViewById(R.id.alert_dialog_content);
            // A missing extra yields null, which leaves that text view empty.
            title.setText(getIntent().getStringExtra("titleText"));
            content.setText(getIntent().getStringExtra("contentText"));

            Button okBtn = (Button) findViewById(R.id.alert_dialog_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
