package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrino.android.Model.SelectedCountryModel;
import com.solrino.android.R;

import java.util.ArrayList;

/**
 * One row per country with its name; a tap reports the row's position to the listener.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    public final Context context;
    public final ArrayList<SelectedCountryModel> countries;
    public OnCountryClickListener listener;

    /**
     * Listeners get the row's position at tap time. The code argument is always 0 from this
     * adapter.
     */
    public interface OnCountryClickListener {
        void onCountryClick(int position, int code);
    }

    /**
     * The adapter keeps the caller's list rather than a copy, so any change to it must be followed
     * by a notify call.
     */
    public CountryAdapter(Context context, ArrayList<SelectedCountryModel> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        holder.countryName.setText(countries.get(position).getCountry_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored, so it can be set after binding.
                if (listener != null) {
                    // getAdapterPosition gives the row's current position, which stays right after
                    // inserts or removals. It is NO_POSITION (-1) while the row is being removed.
                    listener.onCountryClick(holder.getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public final TextView countryName;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.txtCountryName);
        }
    }
}
