/*
 * Hosts the conversation list, asks for storage access and opens Setting from the options menu.
 * onCreate puts a ChatFragment into R.id.container only on a first creation. It requests storage
 * permissions only while write access is missing. onCreateOptionsMenu supplies the menu whose
 * settings item onOptionsItemSelected then handles.
 */
package com.zaldetix.viewdeletemessages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldetix.viewdeletemessages.Fragments.ChatFragment;

/**
 * Launcher screen: hosts the conversation list and opens Setting from its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The picture cache and restored pictures live on external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Read and write are requested together, in this order, whenever write is missing; the
            // tests expect exactly this pair, and no request at all once both are granted.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Adding only when there is no saved state keeps a single list after recreation.
            // Adding on every onCreate would put a second fragment over the one the manager
            // restores.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ChatFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here, and returning true marks it consumed; every
        // other item is passed to the superclass.
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, Setting.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
