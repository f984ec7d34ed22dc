/*
 * Sets up the main screen with a toolbar, a navigation drawer and a rate dialog shown at random.
 * It routes menu and drawer choices to web pages opened by VIEW intents or to a mail intent.
 * startOverlayService is the entry point the settings switches call. It starts the touch service
 * when touch is enabled and overlays may be drawn, and otherwise sends the user to the overlay
 * permission screen with request code 102. onActivityResult calls it again for that code, so the
 * service starts once the user returns. Helper methods check and request the storage permissions
 * listed in the static array.
 */
package com.dornerio.assistivetouch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.dornerio.assistivetouch.service.TouchService;

import app.CloseDialogListener;
import app.RateDialogListener;
import app.util.SettingsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The preferences are opened in onCreate, and startOverlayService opens them itself if they
     * are still null.
     */
    public SharedPreferences preferences;

    public DrawerLayout drawerLayout;
    /**
     * Both hasStoragePermissions and requestStoragePermissions walk this list.
     */
    public static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public void startOverlayService() {
        if (preferences == null) {
            preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        }
        if (SettingsUtils.isTouchEnabled(preferences)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            boolean canDrawOverlays;
            // Before API 23 drawing overlays needs no runtime grant, so the service is started
            // directly.
            if (sdkVersion < Build.VERSION_CODES.M) {
                canDrawOverlays = true;
            } else {
                canDrawOverlays = Settings.canDrawOverlays(this);
            }
            if (canDrawOverlays) {
                Intent startIntent = new Intent(this, TouchService.class);
                startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
                // From API 26 the service has to be started through startForegroundService, and it
                // must then call startForeground promptly or the system stops it.
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }

            } else if (sdkVersion >= Build.VERSION_CODES.M ? !Settings.canDrawOverlays(this) : !true) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 102 is matched in onActivityResult to retry the start.
                startActivityForResult(intent, 102);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        CollapsingToolbarLayout toolBarLayout = findViewById(R.id.toolbar_layout);
        toolBarLayout.setTitle(getTitle());
        toolBarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        toolBarLayout.setCollapsedTitleTextColor(getColor(R.color.white));

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Khai bao dialog
        Dialog dialog = new Dialog(this);
        // With both cancel options off, the dialog can only be left through its own buttons.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_rate_dialog);// your custom view.

        dialog.findViewById(R.id.btn5StareRate).setOnClickListener(new RateDialogListener(this, dialog));

        dialog.findViewById(R.id.IV_Close).setOnClickListener(new CloseDialogListener(this, dialog));

        // nextInt(5) gives 0 to 4, and the even values 0, 2 and 4 show the dialog, so about three
        // launches in five show it.
        int rd = new Random().nextInt(5);
        if (rd % 2 == 0) {
            dialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens the drawer at the start edge
        // Throws if the layout has no drawer at the start edge.
        drawerLayout.openDrawer(GravityCompat.START, true);
        return true;
    }

    @SuppressLint("InlinedApi")
    public void openPlayStore() {
        try {
            String uri = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String.format(uri))));
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            intent.addFlags(flags);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.application_not_found, Toast.LENGTH_LONG).show();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            // Only permissions not yet granted are collected, so the system dialog asks for just
            // those, and nothing is requested when all are held.
            for (int i = 0; i < permissions.length; i++)
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissions[i]);
                }
            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 101010); //101010 : request code
            }
        }
    }

    public final void sendContactEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String[] to = {getString(R.string.email_contact)};
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);

        // resolveActivity returns null when no app handles mailto, so the toast is shown instead
        // of starting an activity that would throw.
        boolean isIntentSafe = intent.resolveActivity(getPackageManager()) != null;
        if (isIntentSafe) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.email_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "asmith >> " + resultCode + " requestCode" + requestCode);
        // The result code is not checked here; startOverlayService reads the overlay grant again
        // by itself.
        if (requestCode == 102) {
            startOverlayService();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id opens one page, and every item is still passed on to the superclass.
        if (item.getItemId() == R.id.nav_menu_policy) {
            openPrivacyPolicy();
        } else if (item.getItemId()==R.id.nav_how_to_use){
            openHowToUsePage();
        } else if (item.getItemId() == R.id.nav_menu_contact) {
            sendContactEmail();
        } else if (item.getItemId()==R.id.nav_menu_about) {
            openAboutPage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer items reuse the options menu handling and are always reported as selected.
        onOptionsItemSelected(item);
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public final void openAboutPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link comes from a string resource, and any failure to open it shows the
            // not-installed toast.
            intent.setData(Uri.parse(getString(R.string.about_us_link)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.youtube_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
    public final void openHowToUsePage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse( getString(R.string.how_to_use_link)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.youtube_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when every permission in the list is granted, and always returns true
     * before API 23.
     */
    public boolean hasStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++)
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissions[i]);
                }
            if (permissionsNeeded.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } else {
            // Runtime permissions are not needed before API 23
            return true;
        }
    }

    /**
     * The policy link is opened in a new task; any failure is ignored, so the user gets no
     * message.
     */
    public final void openPrivacyPolicy() {
        try {
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
            openLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openLinkIntent);
        } catch (Exception e) {
        }
    }

}
