/*
 * Shows a full-screen alert summary built from static fields in Common_Strings and offers two ways
 * into HomeActivity. The advisory button asks HomeActivity for its alert detail screen; the exit
 * button opens it on its default tab. Back closes this activity and those below it in the task.
 */
package com.dalrafen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private Button advisoryBT, exitBT;
    private TextView whitelistNameTV, chanceTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window feature and flags come before super.onCreate and setContentView, since
        // requestWindowFeature must precede adding content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        mContext = this;

        advisoryBT = findViewById(R.id.advisoryBT);

        whitelistNameTV = findViewById(R.id.whitelistNameTV);

        chanceTV = findViewById(R.id.chanceTV);

        exitBT = findViewById(R.id.exitBT);

        advisoryBT.setOnClickListener(this);

        exitBT.setOnClickListener(this);

        if (Common_Strings.whitelist_name != null) {
            whitelistNameTV.setText("" + Common_Strings.whitelist_name);
        }

        // Only one value needs to be set; string concatenation prints "null" for the other, so a
        // chance_type of "A" with no damage_type shows "A/null Alert".
        if (Common_Strings.chance_type != null || Common_Strings.damage_type != null) {
            chanceTV.setText(Common_Strings.chance_type + "/" + Common_Strings.damage_type + " Alert");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.advisoryBT:

                Intent intent = new Intent(this, HomeActivity.class);
                // HomeActivity reads this extra to open Fragment_my_alert_two first.
                intent.putExtra("fragmentNumber", 1);
                startActivity(intent);
                break;
            case R.id.exitBT:

                // Without the extra, HomeActivity opens the advisory tab. Neither button finishes
                // this activity.
                Intent intent2 = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default finish of this one activity does not
            // also run.
            finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
