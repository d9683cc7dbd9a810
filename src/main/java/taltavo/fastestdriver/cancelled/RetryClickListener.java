/*
 * When clicked, restarts the job fetch of an OrdersListFragment: it hides the retry button, shows
 * the progress bar and the wait text, then runs a new FetchOrdersTask.
 */
package taltavo.fastestdriver.cancelled;

import android.view.View;

import taltavo.fastestdriver.R;

class RetryClickListener implements View.OnClickListener {
    final OrdersListFragment fragment;

    RetryClickListener(OrdersListFragment fragment){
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
