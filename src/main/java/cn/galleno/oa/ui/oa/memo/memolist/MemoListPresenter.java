/*
 * Passes the page and size to the memo API through Api.subscribeWithoutLoading with the view, and
 * hands each resulting list to showMemoList.
 */
package cn.galleno.oa.ui.oa.memo.memolist;

import cn.galleno.oa.data.Api;

final class MemoListPresenter implements MemoListContract.Presenter {
  private final MemoListContract.View mView;

  MemoListPresenter(MemoListContract.View view) {
    mView = view;
  }

  @Override
  public void getMemoList(int page, int rows) {
    Api.subscribeWithoutLoading(mView, Api.getMemoApi().getMemoList(page, rows),
        list -> mView.showMemoList(list));
  }
}
