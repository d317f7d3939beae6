/*
 * Builds a list of Home items from paired arrays of string and drawable resource IDs, giving each
 * item its array index as its id.
 */
package com.zentetec.sourav.utils;

import android.content.Context;

import com.zentetec.sourav.models.Home;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {

    public static List<Home> getCategory(Context context, int[] categoryTitle, int[] categoryImages) {
        // Only the shorter array's length is used, so extra entries in the longer array are
        // ignored, and an empty array gives an empty list.
        int minLength=categoryTitle.length>categoryImages.length?categoryImages.length:categoryTitle.length;
        ArrayList<Home> items = new ArrayList<>();
        for (int i = 0; i < minLength; i++){
            Home home = new Home();
            // The chained setters rely on each one returning the same Home, and each resource ID
            // is resolved through the context at the time this method runs.
            home.setId(i)
                    .setTitle(context.getResources().getString(categoryTitle[i]))
                    .setImageDrw(context.getResources().getDrawable(categoryImages[i]));
            items.add(home);
        }
        return items;
    }


}
