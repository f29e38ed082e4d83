/*
 * Shows each IPDevice as a card in a RecyclerView. onCreateViewHolder inflates device_card and
 * wraps it in a deviceViewHolder. onBindViewHolder then fills that holder from the device at the
 * given position and wires its web and settings buttons to the two callbacks. The list is held by
 * reference, not copied, so whoever changes it must call notifyDataSetChanged to redraw it.
 */
package com.lanvidex.ipfind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<deviceViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, the same list
     * MainActivity adds to and clears.
     */
    List<IPDevice> list = Collections.emptyList();
    ClickListiner listiner_settings, listiner_web;
    Context context;

    public DeviceListAdapter(List<IPDevice> list, Context context, ClickListiner listiner_settings,
                             ClickListiner listiner_web){
        this.list = list;
        this.context = context;
        this.listiner_settings = listiner_settings;
        this.listiner_web = listiner_web;
    }

    @Override
    public deviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View cardView = inflater.inflate(R.layout.device_card, parent, false);

        return new deviceViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(deviceViewHolder holder, int position) {

        // The position is captured once, at bind time, and both click handlers pass this stored
        // value rather than asking the holder again when tapped.
        Integer index = holder.getAdapterPosition();
        IPDevice dev = list.get(position);
        holder.model.setText(dev.Model);

        holder.sn.setText("S/N: " + dev.SN);
        holder.ip.setText("IP:" + dev.IP );
        holder.image.setImageResource(dev.image);
        // A port of "0" adds nothing: "server" with port "8000" shows "server:8000", with port "0"
        // just "server".
        String conn_string = dev.L1_Conn + (dev.L1_Port.equals("0") ? "" : ":" + dev.L1_Port);
        // Only the Z-397 Web model gets a second connection line; the check uses the display name
        // that IPDevice's constructor sets.
        if(list.get(position).Model.equals("Z-397 (мод. Web)")){
            conn_string += "\n" + dev.L2_Conn + (dev.L2_Port.equals("0") ? "" : ":" + dev.L2_Port);
        }
        holder.conn.setText(conn_string);

        holder.web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listiner_web.click(index);
            }
        });

        holder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listiner_settings.click(index);
            }
        });


        // The settings button is hidden on every bind, so its listener cannot be reached by a tap.
        holder.settings.setVisibility(View.INVISIBLE);
        // Both branches set the lock icon because holders are reused, and an icon shown for a
        // locked device would otherwise stay on the next one.
        if(!dev.Lock.equals("0")){
            holder.lock.setVisibility(View.VISIBLE);
        } else
        {
            holder.lock.setVisibility(View.INVISIBLE);
        }
        holder.fw.setText("FW: " + dev.FW);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
