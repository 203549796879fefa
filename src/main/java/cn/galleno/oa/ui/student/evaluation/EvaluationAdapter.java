/*
 * Binds one kind of record per instance into a refreshable recycler list. The type given at
 * construction uses the same index as the fragment's TYPE and selects both the row layout and the
 * binding branch. Items are cast to Exam, Timeline, Award or Medical according to that type. Data
 * is kept as Object so one adapter class serves all four lists, which means an item of the wrong
 * class for the type throws ClassCastException when bound. Type 4 has no layout here, because the
 * fragment builds that page without this adapter.
 */
package cn.galleno.oa.ui.student.evaluation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.data.entity.Medical;
import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.util.Locale;

final class EvaluationAdapter extends BaseAdapter<Object> {
    /**
     * Fixed at construction: 0 exams, 1 timeline, 2 awards, 3 medical records.
     */
    private final int mType;

    EvaluationAdapter(int type) {
        mType = type;
    }

    @Override
    protected int getLayoutResource() {
        // Any type outside 0 to 3 returns resource id 0, meaning no layout.
        switch (mType) {
            case 0:
                return R.layout.activity_examlist_recyclerview_item;
            case 1:
                return R.layout.activity_evaluation_timeline_recyclerview_item;
            case 2:
                return R.layout.activity_evaluation_award_recyclerview_item;
            case 3:
                return R.layout.activity_evaluation_medical_recyclerview_item;
            default:
                return 0;
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull Object object) {
        switch (mType) {
            case 0: {
                Exam exam = (Exam) object;
                ((TextView) viewHolder.getView(R.id.textview_name)).setText(exam.getName());
                ((TextView) viewHolder.getView(R.id.textview_time)).setText(exam.getTime());
                break;
            }
            case 1: {
                Timeline timeline = (Timeline) object;
                ImageView imageViewType = viewHolder.getView(R.id.imageview_type);
                // Timeline category codes 1 to 3 choose an icon. Any other code sets no image in
                // this call.
                switch (timeline.getOriginalType()) {
                    case 1:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_pinde);
                        break;
                    case 2:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_yishu);
                        break;
                    case 3:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_shijian);
                        break;
                }
                ((TextView) viewHolder.getView(R.id.textview_index)).setText(String.format(Locale.CHINA, "%02d", position + 1));
                ((TextView) viewHolder.getView(R.id.textview_time)).setText(timeline.getTime());
                ((TextView) viewHolder.getView(R.id.textview_content)).setText(timeline.getContent());
                break;
            }
            case 2: {
                Award award = (Award) object;
                ImageView imageViewType = viewHolder.getView(R.id.imageview_type);
                // Award codes use their own mapping of 1 to 5, which differs from the timeline
                // mapping above: code 2 here is the academic icon. Any other code sets no image.
                switch (award.getOriginalType()) {
                    case 1:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_pinde);
                        break;
                    case 2:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_xueye);
                        break;
                    case 3:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_jiankang);
                        break;
                    case 4:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_yishu);
                        break;
                    case 5:
                        imageViewType.setImageResource(R.drawable.ic_evaluation_shijian);
                        break;
                }
                ((TextView) viewHolder.getView(R.id.textview_title)).setText(award.getTitle());
                ((TextView) viewHolder.getView(R.id.textview_time)).setText(award.getTime());
                break;
            }
            case 3: {
                Medical medical = (Medical) object;
                // The row's context is used to resolve the colour resources returned by the
                // Medical getters.
                Context context = viewHolder.itemView.getContext();
                ((TextView) viewHolder.getView(R.id.textview_year)).setText(medical.getYear());
                ((TextView) viewHolder.getView(R.id.textview_height)).setText(medical.getHeight());
                ((TextView) viewHolder.getView(R.id.textview_weight)).setText(medical.getWeight());
                TextView textViewWeightScore = viewHolder.getView(R.id.textview_weightscore);
                textViewWeightScore.setText(medical.getBmiScore());
                // getBmiColor is treated as a colour resource id and resolved to an actual colour
                // before it is applied as the score cell's background. The three score cells below
                // follow the same pattern.
                textViewWeightScore.setBackgroundColor(context.getResources().getColor(medical.getBmiColor()));
                ((TextView) viewHolder.getView(R.id.textview_fvc)).setText(medical.getFvc());
                TextView textViewFVCScore = viewHolder.getView(R.id.textview_fvcscore);
                textViewFVCScore.setText(medical.getFvcScore());
                textViewFVCScore.setBackgroundColor(context.getResources().getColor(medical.getFvcColor()));
                ((TextView) viewHolder.getView(R.id.textview_leftvision)).setText(medical.getLeftVision());
                TextView textViewLeftVisionScore = viewHolder.getView(R.id.textview_leftvisionscore);
                textViewLeftVisionScore.setText(medical.getLeftVisionScore());
                textViewLeftVisionScore.setBackgroundColor(context.getResources().getColor(medical.getLeftVisionColor()));
                ((TextView) viewHolder.getView(R.id.textview_rightvision)).setText(medical.getRightVision());
                TextView textViewRightVisionScore = viewHolder.getView(R.id.textview_rightvisionscore);
                textViewRightVisionScore.setText(medical.getRightVisionScore());
                textViewRightVisionScore.setBackgroundColor(context.getResources().getColor(medical.getRightVisionColor()));
                break;
            }
        }
    }
}
