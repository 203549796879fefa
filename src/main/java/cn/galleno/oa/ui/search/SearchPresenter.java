/*
 * Routes a search request to the API of the chosen record kind and hands that call, with the view
 * and mView::showDataList as the result handler, to Api.subscribe.
 */
package cn.galleno.oa.ui.search;

import cn.galleno.oa.data.Api;

final class SearchPresenter implements SearchContract.Presenter {

    private final SearchContract.View mView;

    SearchPresenter(SearchContract.View view) {
        mView = view;
    }

    @Override
    public void getList(String keyword, int type, int page, int pageSize) {
        // Types 2 to 4 parse the keyword with Integer.valueOf, so it must be a decimal integer
        // such as "12", or a NumberFormatException is thrown before any request; type 1 passes it
        // unchanged as the last argument. Other types send no request.
        switch (type) {
            case 1:
                Api.subscribe(mView, Api.getDocumentApi().getDocumentList(null, page, pageSize, keyword), mView::showDataList);
                break;
            case 2:
                Api.subscribe(mView, Api.getPurchaseApi().getPurchaseList(Integer.valueOf(keyword), null, page, pageSize), mView::showDataList);
                break;
            case 3:
                Api.subscribe(mView, Api.getReimbursementApi().getReimbursementList(Integer.valueOf(keyword), null, page, pageSize), mView::showDataList);
                break;
            case 4:
                Api.subscribe(mView, Api.getPaymentApi().getPaymentList(Integer.valueOf(keyword), null, page, pageSize), mView::showDataList);
                break;
        }
    }
}
