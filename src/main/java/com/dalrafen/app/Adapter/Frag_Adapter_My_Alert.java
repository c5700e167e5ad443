/*
 * Shows the user's alert advisories as cards in a RecyclerView, drawing each one in either a plain
 * or a bold layout depending on its status, and narrows the list by a text query. Both layouts
 * live in the same inflated row; binding hides one and fills the other from the currently shown
 * list. The filter builds that shown list from the full one and swaps it in before a redraw. A
 * card tap stores the advisory's id, code and an alert marker in static fields of Common_Strings
 * and asks the hosting HomeActivity to show Fragment_my_alert_two.
 */
package com.dalrafen.app.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Fragment.Fragment_my_alert_two;
import com.dalrafen.app.Model.MyAlertResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Frag_Adapter_My_Alert extends RecyclerView.Adapter<Frag_Adapter_My_Alert.ViewHolder> implements Filterable {

    /**
     * Full list from the caller; the filter reads it but never changes it.
     */
    private ArrayList<MyAlertResponse.Advisory> advisory;
    /**
     * List actually shown; starts as the same object as advisory and is replaced by each filter
     * result, so every position used in binding and clicks indexes this list.
     */
    private ArrayList<MyAlertResponse.Advisory> mFilteredList;
    private Context mContext;

    /**
     * mContext must be a HomeActivity, since the click handler casts it, and supplies the colours
     * and the bes_black string.
     */
    public Frag_Adapter_My_Alert(Context mContext,ArrayList<MyAlertResponse.Advisory> advisory) {

        this.advisory = advisory;
        this.mContext = mContext;
        this.mFilteredList = advisory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_adapter_advisory, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query is lowercased and tested as a substring of the lowercased title or
                // solution text, so "server" matches a title containing "Server"; matches keep the
                // full list's order. An empty query returns the full list object itself.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<MyAlertResponse.Advisory> results;
                if (charString.isEmpty()) {

                    results = advisory;
                } else {

                    ArrayList<MyAlertResponse.Advisory> filteredList = new ArrayList<>();

                    for (MyAlertResponse.Advisory Sub : advisory) {

                        if (Sub.getTitel().toLowerCase().contains(charString) || Sub.getMogelijke_oplossingen().toLowerCase().contains(charString)) {

                            filteredList.add(Sub);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Replacing the reference instead of editing a list keeps advisory whole, so
                // clearing the query restores every item.
                mFilteredList = ((ArrayList<MyAlertResponse.Advisory>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Status "yes" selects the plain layout; any other value, including different case,
        // selects the bold one. getStatus must not be null, since equals is called on it.
        if(mFilteredList.get(position).getStatus().equals("yes")){

            // Recycled holders may still show the bold layout
            holder.boldRL.setVisibility(View.GONE);
            holder.lightRL.setVisibility(View.VISIBLE);

            holder.titleTV.setText(mFilteredList.get(position).getTitel());
            holder.timeTV.setText(mFilteredList.get(position).getDate());
            holder.codeTV.setText(mFilteredList.get(position).getAdvisory_code());

            // Only the exact strings "gemiddeld" and "hoog" give yellow and red; any other value
            // gives green. The same mapping is repeated for damage and again in the bold branch.
            if (mFilteredList.get(position).getKans().equals("gemiddeld")) {

                holder.chanceIV.setImageResource(R.drawable.round_yellow_icon);
            } else if (mFilteredList.get(position).getKans().equals("hoog")) {

                holder.chanceIV.setImageResource(R.drawable.round_red_icon);
            } else {

                holder.chanceIV.setImageResource(R.drawable.round_green_icon);
            }

            if (mFilteredList.get(position).getSchade().equals("gemiddeld")) {

                holder.damageIV.setImageResource(R.drawable.round_yellow_icon);
            } else if (mFilteredList.get(position).getSchade().equals("hoog")) {

                holder.damageIV.setImageResource(R.drawable.round_red_icon);
            } else {

                holder.damageIV.setImageResource(R.drawable.round_green_icon);
            }

            // Colour follows the position in the shown list: even positions white, odd light blue,
            // so a card can change colour after filtering.
            if (position % 2 == 0) {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
            }

            String value = mContext.getString(R.string.bes_black);

            // Empty solution text shows a single space; otherwise the bes_black label is prepended
            // in black and the text is rendered as HTML.
            if (mFilteredList.get(position).getMogelijke_oplossingen().equals("")) {

                holder.descTV.setText(" ");
            } else {

                holder.descTV.setText(Html.fromHtml("<font color=black>" + value + "</font>" + mFilteredList.get(position).getMogelijke_oplossingen()));
            }

            // This pattern stops at minutes, so now is formatted and reparsed to drop seconds
            // before subtracting. Parsing a creation time uses only the leading text that fits the
            // pattern.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currentDateandTime = sdf.format(cal.getTime());

            String date_created = mFilteredList.get(position).getCreation_time();

            Date date1, date2;

            try {
                date1 = sdf.parse(currentDateandTime);
                // If getCreation_time can't be parsed, the stack trace is printed and daysTV keeps
                // the text from its previous bind.
                date2 = sdf.parse(date_created);

                long difference = date1.getTime() - date2.getTime();

                long minute = (difference / (1000 * 60)) % 60;
                long hour = (difference / (1000 * 60 * 60)) % 24;
                // Integer division truncates: 49 h 20 min gives day 2 and "2 days ago"; 3 h 50 min
                // gives day 0 and hour 3, "3 hours ago".
                long day = (difference / (1000 * 60 * 60 * 24));

                if (day == 0) {

                    holder.daysTV.setText(String.valueOf(hour) + " hours ago");
                } else {

                    holder.daysTV.setText(String.valueOf(day) + " days ago");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{

            // The bold branch shows the same data as the plain one but writes to the _bold views
            // and wraps most texts in black font tags, so its look depends on these tags rather
            // than on the views' own colours.
            holder.boldRL.setVisibility(View.VISIBLE);
            holder.lightRL.setVisibility(View.GONE);

            holder.titleTV_bold.setText(mFilteredList.get(position).getTitel());
            // Html.fromHtml treats the date and code as markup, so any tags they contain are
            // rendered rather than shown.
            holder.timeTV_bold.setText(Html.fromHtml("<font color=black>"+mFilteredList.get(position).getDate()+"</font>"));
            holder.codeTV_bold.setText(Html.fromHtml("<font color=black>"+mFilteredList.get(position).getAdvisory_code()+"</font>"));

            if (mFilteredList.get(position).getKans().equals("gemiddeld")) {

                holder.chanceIV_bold.setImageResource(R.drawable.round_yellow_icon);
            } else if (mFilteredList.get(position).getKans().equals("hoog")) {

                holder.chanceIV_bold.setImageResource(R.drawable.round_red_icon);
            } else {

                holder.chanceIV_bold.setImageResource(R.drawable.round_green_icon);
            }

            if (mFilteredList.get(position).getSchade().equals("gemiddeld")) {

                holder.damageIV_bold.setImageResource(R.drawable.round_yellow_icon);
            } else if (mFilteredList.get(position).getSchade().equals("hoog")) {

                holder.damageIV_bold.setImageResource(R.drawable.round_red_icon);
            } else {

                holder.damageIV_bold.setImageResource(R.drawable.round_green_icon);
            }

            if (position % 2 == 0) {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
            }

            String value = mContext.getString(R.string.bes_black);

            if (mFilteredList.get(position).getMogelijke_oplossingen().equals("")) {

                holder.descTV_bold.setText(" ");
            } else {

                // Label and solution text are each wrapped in their own black font tag, so both
                // parts show black.
                holder.descTV_bold.setText(Html.fromHtml("<font color=black>" + value + "</font>"+"<font color=black>" +mFilteredList.get(position).getMogelijke_oplossingen()+"</font>"));
            }

            Calendar cal = Calendar.getInstance();
            // Same minute-precision time handling as the plain branch; a failed parse leaves
            // daysTV_bold unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currentDateandTime = sdf.format(cal.getTime());

            String date_created = mFilteredList.get(position).getCreation_time();

            Date date1, date2;

            try {
                date1 = sdf.parse(currentDateandTime);
                date2 = sdf.parse(date_created);

                long difference = date1.getTime() - date2.getTime();

                long minute = (difference / (1000 * 60)) % 60;
                long hour = (difference / (1000 * 60 * 60)) % 24;
                long day = (difference / (1000 * 60 * 60 * 24));

                if (day == 0) {

                    // String.valueOf is applied to an already built string; the hour or day count
                    // sits inside the black font tag.
                    holder.daysTV_bold.setText(Html.fromHtml(String.valueOf("<font color=black>"+hour +" hours ago</font>")));
                } else {

                    holder.daysTV_bold.setText(Html.fromHtml(String.valueOf("<font color=black>"+day +" days ago</font>")));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The listener is set after either branch, so both layouts share one click action;
        // position is fixed at bind time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int viewId = mFilteredList.get(position).getAdvisory_id();

                Fragment_my_alert_two myFragment = new Fragment_my_alert_two();
                Bundle bundle = new Bundle();

                // These Common_Strings fields are static, so each tap overwrites the values left
                // by the previous tap. my_alert is set to "alert" here.
                Common_Strings.card_id=String.valueOf(viewId);
                Common_Strings.advisory_code=mFilteredList.get(position).getAdvisory_code();
                Common_Strings.my_alert="alert";
                myFragment.setArguments(bundle);

                ((HomeActivity)mContext).updateScreen(new Fragment_my_alert_two(),"", false);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mFilteredList.size();
    }

    /**
     * Holds both the plain and the _bold set of views, looked up once per row, so binding can
     * switch layouts without searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV, chanceTV, timeTV, codeTV, descTV, daysTV, damageTV,titleTV_bold, chanceTV_bold, timeTV_bold, codeTV_bold, descTV_bold, daysTV_bold, damageTV_bold;
        private ImageView chanceIV, damageIV, arrowIV,chanceIV_bold, damageIV_bold, arrowIV_bold;
        private CardView cardView;
        private RelativeLayout boldRL,lightRL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            titleTV = itemView.findViewById(R.id.titleTV);
            chanceTV = itemView.findViewById(R.id.chanceTV);
            timeTV = itemView.findViewById(R.id.timeTV);
            codeTV = itemView.findViewById(R.id.codeTV);
            descTV = itemView.findViewById(R.id.descTV);
            daysTV = itemView.findViewById(R.id.daysTV);
            damageTV = itemView.findViewById(R.id.damageTV);
            chanceIV = itemView.findViewById(R.id.chanceIV);
            damageIV = itemView.findViewById(R.id.damageIV);
            arrowIV = itemView.findViewById(R.id.arrowIV);

            boldRL = itemView.findViewById(R.id.boldRL);
            lightRL = itemView.findViewById(R.id.lightRL);
            titleTV_bold = itemView.findViewById(R.id.titleTV_bold);
            chanceTV_bold = itemView.findViewById(R.id.chanceTV_bold);
            timeTV_bold = itemView.findViewById(R.id.timeTV_bold);
            codeTV_bold = itemView.findViewById(R.id.codeTV_bold);
            descTV_bold = itemView.findViewById(R.id.descTV_bold);
            daysTV_bold = itemView.findViewById(R.id.daysTV_bold);
            damageTV_bold = itemView.findViewById(R.id.damageTV_bold);
            chanceIV_bold = itemView.findViewById(R.id.chanceIV_bold);
            damageIV_bold = itemView.findViewById(R.id.damageIV_bold);
            arrowIV_bold = itemView.findViewById(R.id.arrowIV_bold);
        }
    }
}
