/*
 * Binds a Memo to a list row, showing its content and creation time and, when it has attachments,
 * a Glide-loaded thumbnail of the first attachment.
 */
package cn.galleno.oa.ui.oa.memo.memolist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Memo;

import com.bumptech.glide.Glide;
import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

//适配器继承实体泛型
final class MemoListAdapter extends BaseAdapter<Memo> {

	//item的布局
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_memolist_recyclerview_item;
	}

	//绑定View，设置数据
	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull Memo item) {
		((TextView) viewHolder.getView(R.id.textview_content)).setText(item.getContent());
		((TextView) viewHolder.getView(R.id.textview_createtime)).setText(item.getCreateTime());
		ImageView imageViewAttachment = viewHolder.getView(R.id.imageview);
		// Visibility is set in both branches because a recycled holder may still carry GONE or
		// VISIBLE from the memo it showed before. Only index 0 of the attachment list is used.
		if (item.getAttachmentList().isEmpty()) {
			imageViewAttachment.setVisibility(View.GONE);
		} else {
			imageViewAttachment.setVisibility(View.VISIBLE);
			Glide.with(viewHolder.itemView.getContext())
					.load(item.getAttachmentList().get(0).getThumbnailUrl(viewHolder.itemView.getContext()))
					.into(imageViewAttachment);
		}
	}
}
