/*
 * Caches the child views of one device_card, so that each rebind only sets values instead of
 * searching the layout again.
 */
package com.lanvidex.ipfind;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class deviceViewHolder extends RecyclerView.ViewHolder {

    ImageView image, web, lock, settings;
    TextView model, conn, ip, sn, fw;
    View view;

    deviceViewHolder(View itemView) {
        // pass the view to View Holder class
        super(itemView);

        // look up the card's child views by id
        model = itemView.findViewById(R.id.model_sn);

        // Every id must exist in device_card; a missing one leaves its field null, and binding
        // then fails.
        sn = itemView.findViewById(R.id.sn);
        ip = itemView.findViewById(R.id.ip);
        image = itemView.findViewById(R.id.devicePic);
        conn = itemView.findViewById(R.id.conn);
        web = itemView.findViewById(R.id.web);
        settings = itemView.findViewById(R.id.settings);
        lock = itemView.findViewById(R.id.lock);
        fw = itemView.findViewById(R.id.fw);

        // Keeps the whole card, which is the same view that the base class stores as itemView.
        view = itemView;
    }
}
