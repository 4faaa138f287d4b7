/*
 * Marks the fragment's last click as "walk" and sets bClickPoint before checking the host
 * activity, so both stay set even when the activity is gone. If the activity is present and
 * neither destroyed nor finishing, it posts scroll_down_layout.setToExit() to the UI thread.
 */
package com.nordalix.mybus;

class BusProposalDetailFragment$MyDataAdapter$4
  implements Runnable
{
  final BusProposalDetailFragment.MyDataAdapter adapter;

  BusProposalDetailFragment$MyDataAdapter$4(BusProposalDetailFragment.MyDataAdapter paramMyDataAdapter)
  {
    this.adapter = paramMyDataAdapter;
  }

  public void run()
  {
    this.adapter.fragment.clickType = "walk";
    this.adapter.fragment.bClickPoint = true;
    if ((this.adapter.fragment.mActivity == null) || (this.adapter.fragment.mActivity.isDestroyed())) {
      return;
    }
    if (this.adapter.fragment.mActivity.isFinishing()) {
      return;
    }
    this.adapter.fragment.mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        BusProposalDetailFragment$MyDataAdapter$4.this.adapter.fragment.scroll_down_layout.setToExit();
      }
    });
  }
}
