/*
 * Hands the all-classes request to Api.subscribe, passing the view as the first argument and its
 * showClazzList as the handler for the grouped result.
 */
package cn.galleno.oa.ui.clazzlist;

import cn.galleno.oa.data.Api;

final class ClazzListPresenter implements ClazzListContract.Presenter {

    private final ClazzListContract.View mView;

    ClazzListPresenter(ClazzListContract.View view) {
        mView = view;
    }

    @Override
    public void getClazzList() {
        Api.subscribe(mView, Api.getUserApi().getAllClazzs(), mView::showClazzList);
    }
}
