/*
 * Binds a list of advisories into alternating-colour cards of a RecyclerView and lets a text query
 * narrow that list. The adapter keeps the full list from the constructor and a separately held
 * list that is actually shown; binding and the item count read only the shown list. The filter
 * builds a new shown list from the full one, swaps it in and asks the view to redraw. A card tap
 * copies the advisory's id and code into static fields of Common_Strings and asks the hosting
 * HomeActivity to show Fragment_advisory_two.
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
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.Fragment.Fragment_advisory_two;
import com.dalrafen.app.Model.ViewAdvisoryResponse;
import com.dalrafen.app.R;
import com.dalrafen.app.utils.Common_Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Frag_Adapter_Advisory extends RecyclerView.Adapter<Frag_Adapter_Advisory.ViewHolder> implements Filterable {

    /**
     * Advisory is the full list and is never changed here; mFilteredList starts as the same object
     * and is later replaced by the filter's result, so positions always index the shown list.
     */
    private ArrayList<ViewAdvisoryResponse.AdvisoryList> Advisory, mFilteredList;
    private Context mContext;

    /**
     * Both lists start as the caller's own object, so until a filter runs, changes the caller
     * makes to it appear after a notify. mContext must be a HomeActivity because the click handler
     * casts it.
     */
    public Frag_Adapter_Advisory(Context mContext,ArrayList<ViewAdvisoryResponse.AdvisoryList> Advisory) {

        this.Advisory = Advisory;
        this.mContext = mContext;
        this.mFilteredList = Advisory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_adapter_advisory,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            holder.titleTV.setText(mFilteredList.get(position).getTitel());
            holder.timeTV.setText(mFilteredList.get(position).getDate());
            holder.codeTV.setText(mFilteredList.get(position).getAdvisory_code());

            // Colour follows the position in the shown list, not the item: position 0 is white, 1
            // light blue, 2 white, so filtering can change a card's colour.
            if (position % 2 == 0) {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {

                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
            }

            // Only the exact strings "gemiddeld" and "hoog" map to yellow and red; any other
            // value, even in other case, falls to green. getKans and getSchade must not be null,
            // since equals is called on them.
            if(mFilteredList.get(position).getKans().equals("gemiddeld")){

                holder.chanceIV.setImageResource(R.drawable.round_yellow_icon);
            }else if(mFilteredList.get(position).getKans().equals("hoog")){

                holder.chanceIV.setImageResource(R.drawable.round_red_icon);
            }else{

                holder.chanceIV.setImageResource(R.drawable.round_green_icon);
            }

            if(mFilteredList.get(position).getSchade().equals("gemiddeld")){

                holder.damageIV.setImageResource(R.drawable.round_yellow_icon);
            }else if(mFilteredList.get(position).getSchade().equals("hoog")){

                holder.damageIV.setImageResource(R.drawable.round_red_icon);
            }else{

                holder.damageIV.setImageResource(R.drawable.round_green_icon);
            }

            String value=mContext.getString(R.string.bes_black);

            // An empty solution text shows a single space and no label; otherwise the
            // R.string.bes_black label is prepended in black, and the solution text is rendered as
            // HTML too.
            if (mFilteredList.get(position).getMogelijke_oplossingen().equals("")) {

                holder.descTV.setText(" ");
            } else {

                holder.descTV.setText(Html.fromHtml("<font color=black>" + value + "</font>" + mFilteredList.get(position).getMogelijke_oplossingen()));
            }

            // Now is formatted and parsed back with the same pattern, so both instants are cut to
            // whole seconds before subtracting.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateandTime = sdf.format(cal.getTime());

            String date_created=mFilteredList.get(position).getDate_created();

            Date date1, date2;

            try {
                date1 = sdf.parse(currentDateandTime);
                // If date_created can't be parsed with this pattern, the stack trace is printed
                // and daysTV keeps whatever text it had.
                date2 = sdf.parse(date_created);

                long difference = date1.getTime() - date2.getTime();

                long second = (difference / 1000) % 60;
                long minute = (difference / (1000 * 60)) % 60;
                long hour = (difference / (1000 * 60 * 60)) % 24;
                // Integer division truncates: 26 h 10 min gives day 1 and shows "1 days ago"; 5 h
                // 40 min gives day 0 and hour 5, shown as "5 hours ago".
                long day = (difference / (1000 * 60 * 60 * 24));

                if(day==0){

                    holder.daysTV.setText(String.valueOf(hour)+" hours ago");
                }else {

                    holder.daysTV.setText(String.valueOf(day) + " days ago");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // position is fixed when the card is bound, so the click reads whatever the shown list
            // holds at that index at tap time.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int viewId = mFilteredList.get(position).getAdvisory_id();

                    Fragment_advisory_two myFragment = new Fragment_advisory_two();
                    Bundle bundle = new Bundle();

                    // These Common_Strings fields are static, so each tap overwrites the id and
                    // code left by the one before.
                    Common_Strings.card_id=String.valueOf(viewId);
                    Common_Strings.advisory_code=mFilteredList.get(position).getAdvisory_code();
                    bundle.putInt("viewId", viewId);
                    myFragment.setArguments(bundle);

                    ((HomeActivity)mContext).updateScreen(new Fragment_advisory_two(),"", false);
                }
            });
    }

    @Override
    public int getItemCount() {

        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Matching is a case-insensitive substring test on title or solution text, keeping
                // the full list's order; "patch" matches a title containing "Patch". An empty
                // query returns the full list object itself.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<ViewAdvisoryResponse.AdvisoryList> results;
                if (charString.isEmpty()) {

                    results = Advisory;
                } else {

                    ArrayList<ViewAdvisoryResponse.AdvisoryList> filteredList = new ArrayList<>();

                    for (ViewAdvisoryResponse.AdvisoryList Sub : Advisory) {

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
                // Swapping the reference instead of editing a list leaves Advisory whole, so
                // clearing the query brings every item back.
                mFilteredList = ((ArrayList<ViewAdvisoryResponse.AdvisoryList>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the card's views, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV,chanceTV,timeTV,codeTV,descTV,daysTV,damageTV;
        private ImageView chanceIV,damageIV,arrowIV;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView=itemView.findViewById(R.id.cardView);
            titleTV=itemView.findViewById(R.id.titleTV);
            chanceTV=itemView.findViewById(R.id.chanceTV);
            timeTV=itemView.findViewById(R.id.timeTV);
            codeTV=itemView.findViewById(R.id.codeTV);
            descTV=itemView.findViewById(R.id.descTV);
            daysTV=itemView.findViewById(R.id.daysTV);
            damageTV=itemView.findViewById(R.id.damageTV);
            chanceIV=itemView.findViewById(R.id.chanceIV);
            damageIV=itemView.findViewById(R.id.damageIV);
            arrowIV=itemView.findViewById(R.id.arrowIV);
        }
    }
}
