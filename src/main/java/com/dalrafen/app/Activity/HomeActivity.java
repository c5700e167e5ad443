/*
 * Runs the app's main screen: a bottom navigation bar whose four tabs each swap a fragment into
 * frg_container through updateScreen, with the toolbar as action bar. updateScreen keeps one
 * back-stack entry per fragment class, and mPosition keeps reselecting the shown tab from
 * reloading it. A stored "badge_count" string feeds both the launcher icon badge and a badge drawn
 * on the second tab. An Intent extra "fragmentNumber" of 1 starts on the alert detail screen
 * instead of the advisory tab and changes how Back leaves. Back pops secondary screens, otherwise
 * it asks for a second press within three seconds.
 */
package com.dalrafen.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrafen.app.Fragment.Fragment_advisory;
import com.dalrafen.app.Fragment.Fragment_advisory_two;
import com.dalrafen.app.Fragment.Fragment_alert_setting;
import com.dalrafen.app.Fragment.Fragment_my_alert;
import com.dalrafen.app.Fragment.Fragment_my_alert_two;
import com.dalrafen.app.Fragment.Fragment_settings;
import com.dalrafen.app.Fragment.Fragment_statistics;
import com.dalrafen.app.Fragment.Fragment_whiteList;
import com.dalrafen.app.R;

import me.leolin.shortcutbadger.ShortcutBadger;

/*
THIS ACTIVITY IS THE MAIN ACTIVITY CONTAINING TABS + ACTION BAR
 */

public class HomeActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {

    BottomNavigationView navigation;
    FrameLayout frg_container;
    LinearLayout container;
    private int mPosition = 0;
    /**
     * True for three seconds after the first Back press of the exit sequence; a Back press while
     * it is true leaves the app.
     */
    private Boolean exit = false;
    private Context mContext;
    private Activity mActivity;
    public String data = " ";
    int badgeCount;
    SharedPreferences mSharedPref;
    private Toolbar toolbar_advisory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar_advisory = findViewById(R.id.toolbar_advisory);
        setSupportActionBar(toolbar_advisory);

        // Private preferences file whose "badge_count" entry is stored as a string and read both
        // here and in setBadgeCount.
        mSharedPref = getSharedPreferences("sharedPref", Context.MODE_PRIVATE);

        navigation = findViewById(R.id.navigation);
        frg_container = findViewById(R.id.frg_container);
        container = findViewById(R.id.container);

        navigation.setOnNavigationItemSelectedListener(this);
        BottomNavigationViewHelper.removeShiftMode(navigation);

        mContext = this;
        mActivity = this;

        // An empty or absent entry leaves the launcher badge untouched; any other value must be an
        // integer string, because Integer.parseInt throws on anything else.
        if (!mSharedPref.getString("badge_count","").isEmpty()){
            ShortcutBadger.applyCount(mContext, Integer.parseInt(mSharedPref.getString("badge_count","")));
        }

        setBadgeCount();

        // NotificationActivity's advisory button passes 1 here.
        if (getIntent().getIntExtra("fragmentNumber", 0) == 1) {
            data = "xyz";
            // No tab's screen is shown, so a tap on any tab opens it.
            mPosition = -1;
            updateScreen(new Fragment_my_alert_two(), "", false);
        } else {
            updateScreen(new Fragment_advisory(), "", false);
        }
    }

    /**
     * Adds a badge view to the second tab (index 1 of the menu view that is the navigation bar's
     * first child) and writes the stored count into it. An empty entry and "0" both show "0", and
     * the badge is visible in every case. Each call inflates and adds one more badge view to that
     * tab.
     */
    public void setBadgeCount() {
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) navigation.getChildAt(0);

        BottomNavigationItemView itemView =
                (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);

        View badge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
        itemView.addView(badge);

        // Looked up on the whole activity after addView, so views inside the just-attached badge
        // can be found; findViewById returns the first match in the hierarchy.
        TextView b = findViewById(R.id.notifications_badge);
        TextView b_alert = findViewById(R.id.notifications_badge_alert);
        if (mSharedPref.getString("badge_count","").isEmpty() || mSharedPref.getString("badge_count","").equals("0")) {
            b.setText("0");
            b.setVisibility(View.VISIBLE);
        } else {
            b.setVisibility(View.VISIBLE);
            b.setText(mSharedPref.getString("badge_count",""));
        }
    }


    /**
     * Shows destinationFrag in frg_container, naming its back-stack entry after the fragment's
     * class. If an entry with that name exists, popping to it brings back the earlier instance and
     * the passed one is dropped; otherwise a replace is committed and recorded. Example: with
     * advisory, alert and statistics stacked, showing a new Fragment_my_alert pops statistics and
     * the first alert screen returns, so through this method a class appears at most once on the
     * stack.
     */
    public void updateScreen(Fragment destinationFrag, String tag, boolean isAnimRequire) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        String destFragmentName = destinationFrag.getClass().getName();

        // Flag 0 keeps the named entry on the stack and pops only those above it; the immediate
        // form finishes before the check below reads the result.
        boolean isfragPopped = fragmentManager.popBackStackImmediate(destFragmentName, 0);

        if (!isfragPopped) {
            // Every call in this activity passes false, so screens switch without animation.
            if (isAnimRequire) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
            }
            fragmentTransaction.replace(R.id.frg_container, destinationFrag);
            // Every screen, the first one included, goes on the back stack, so after onCreate the
            // count is 1.
            fragmentTransaction.addToBackStack(destFragmentName);
            fragmentTransaction.commit();
        }

    }

    Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frg_container);
    }

    /*
   IN THIS FUNCTION SYSTEM BACK BUTTON IS HANDELED ACCORDING TO
   THE FRAGMENT WE ARE ON
    */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        Fragment currentFrag = getCurrentFragment();

        // Secondary screens step back one level instead of starting the exit sequence. The alert
        // detail opened from the notification screen has no screen below it, so it exits.
        if (count > 0 && currentFrag instanceof Fragment_advisory_two) {
            fm.popBackStack();

        }
        else if (count > 1 && currentFrag instanceof Fragment_my_alert_two) {
            fm.popBackStack();

        }
        else if (count > 0 && currentFrag instanceof Fragment_alert_setting || currentFrag instanceof Fragment_whiteList) {
            fm.popBackStack();

        }
        /*
        IF WE WANT TO EXIT THE APP
         */
        else if (exit) {
            // Sends the user to the home screen, then finishes this activity and ends the whole
            // process.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
            System.exit(0);
        } else {
            Toast.makeText(mContext, "Press Back again to Exit.", Toast.LENGTH_LONG).show();
            exit = true;
            // When started from the notification screen, the first Back press already closes this
            // activity and those below it in the task.
            if (this.getIntent().getIntExtra("fragmentNumber", 0) == 1) {
                finishAffinity();
            }

            // After 3000 ms the flag resets, so a later Back press starts the sequence again
            // instead of leaving.
            new Handler().postDelayed(() -> exit = false, 3 * 1000);
        }
    }

    /*
    NAVIGATION VIEW runs on which Tab is clicked
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // mPosition holds the tab index, 0 to 3, or -1 while no tab's screen is shown. Reselecting
        // the current tab leaves the screen unchanged. Returning true lets the tab show as
        // selected.
        switch (item.getItemId()) {

            case R.id.advisory:
                if (mPosition != 0) {
                    updateScreen(new Fragment_advisory(), "", false);
                }
                mPosition = 0;
                return true;

            case R.id.alert:
                if (mPosition != 1) {
                    updateScreen(new Fragment_my_alert(), "", false);
                }
                mPosition = 1;
                return true;

            case R.id.statistics:
                if (mPosition != 2) {
                    updateScreen(new Fragment_statistics(), "", false);
                }
                mPosition = 2;
                return true;

            case R.id.settings:
                if (mPosition != 3) {
                    updateScreen(new Fragment_settings(), "", false);
                }
                mPosition = 3;
                return true;

        }
        // An unknown item id returns false, so the bar does not mark it as selected.
        return false;

    }
}
