/*
 * Binds board and medium items to item_board rows, showing the board's display name, the medium
 * name and a tick. The tick follows the item's own isSelected flag, because the adapter keeps no
 * selection state. A tap only reports the row's current position to the listener. The listener
 * must change the items' flags and refresh the adapter for the tick to move.
 */
package com.velvitec.smartstudy.presentation.boardselection.chooseboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.repository.pojo.rfboardmedium.LstBoardMediumInfoMember;
import com.velvitec.smartstudy.utility.Preference;

import java.util.List;

/**
 * One row per board/medium pair; the pair marked selected shows its tick.
 */
public class ChooseBoardAdapter extends RecyclerView.Adapter<ChooseBoardAdapter.ViewHolder> {

    public interface onRecyclerViewItemClickListener {
        void onItemBoardClickListener(View view, int position);
    }

    private final Context context;
    private final List<LstBoardMediumInfoMember> boardList;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private onRecyclerViewItemClickListener listener;

    public ChooseBoardAdapter(Context context, List<LstBoardMediumInfoMember> boardList, Preference preference) {
        this.context = context;
        this.boardList = boardList;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_board, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LstBoardMediumInfoMember item = boardList.get(position);
        holder.tvBoardName.setText(item.getBoardNameDisp());
        holder.tvMediumName.setText(item.getMediumName());
        // INVISIBLE rather than GONE keeps the tick's space, so row text does not shift when the
        // selection changes.
        holder.imgSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind-time
                // argument, because rows can move after binding. NO_POSITION means the row is
                // being removed or the data is refreshing, so that click is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemBoardClickListener(view, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return boardList == null ? 0 : boardList.size();
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBoardName, tvMediumName;
        final ImageView imgSelected;

        ViewHolder(View view) {
            super(view);
            tvBoardName = view.findViewById(R.id.tvBoardName);
            tvMediumName = view.findViewById(R.id.tvMediumName);
            imgSelected = view.findViewById(R.id.imgSelected);
        }
    }
}
