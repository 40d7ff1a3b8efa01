package callbacks;

import adapters.CountryAdapter;

import com.solrino.android.Activity.SelectCountryActivity;

/**
 * Click listener of the filtered country list: positions index filteredCountryLst.
 */
public final class FilteredCountryClickListener implements CountryAdapter.OnCountryClickListener {
   public final SelectCountryActivity activity;

   public FilteredCountryClickListener(SelectCountryActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onCountryClick(int position, int code) {
      // The position indexes filteredCountryLst, so that list must be the one backing the adapter
      // shown. The code argument is ignored.
      SelectCountryActivity.selectCountry(activity, activity.filteredCountryLst.get(position));
   }
}
