package taltavo.fastestdriver.cancelled;

import android.view.View;

import taltavo.fastestdriver.R;

/**
 * CancelledFragment's retry button: the same as RetryClickListener for OrdersListFragment. It puts
 * the screen back into its loading state and fetches again with the stored request body.
 */
class RefreshClickListener implements View.OnClickListener {
    final CancelledFragment fragment;

    RefreshClickListener(CancelledFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.retryButton.setVisibility(View.INVISIBLE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.emptyView.setText(R.string.wait);
        fragment.ordersList.setEmptyView(fragment.emptyView);
        fragment.new FetchOrdersTask().execute();
    }
}
