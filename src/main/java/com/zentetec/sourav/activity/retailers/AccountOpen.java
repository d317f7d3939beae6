/*
 * Shows a grid of banks, each a name paired with a logo, and opens WebActivity for the tapped bank
 * with its grid position as the "item" extra. The toolbar's home button closes the screen.
 */
package com.zentetec.sourav.activity.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentetec.sourav.R;
import com.zentetec.sourav.adapters.CustomGridView;

public class AccountOpen extends AppCompatActivity {

    /**
     * These names line up by index with gridViewImageId, 11 entries each. Reordering either array
     * mismatches logos and changes which position each bank sends.
     */
    static String[] gridViewString = {
            "Central Bank of India", "ICICI Bank", "Axis bank", "Kotak Bank",
            "Union Bank of India ", "RBL Bank", "IDFC Bank", "Indusland Bank", "HDFC Bank", "IDBI Bank",
            "Andhra bank"
    };

    int[] gridViewImageId = {
            R.drawable.central, R.drawable.icici, R.drawable.axis, R.drawable.kotak,
            R.drawable.union, R.drawable.rbl, R.drawable.idfc, R.drawable.indusind, R.drawable.hdfc, R.drawable.idbi, R.drawable.andhra
    };
    GridView androidGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_open);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("Open Account");
        setSupportActionBar(toolbar);

        CustomGridView adapterViewAndroid = new CustomGridView(AccountOpen.this, gridViewString, gridViewImageId);
        androidGridView = findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is zero-based, so tapping the first bank sends 0 and the last sends 10.
                startActivity(new Intent(AccountOpen.this,WebActivity.class).putExtra("item",position));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }
}
