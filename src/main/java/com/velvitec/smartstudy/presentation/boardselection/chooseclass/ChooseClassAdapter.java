/*
 * Shows class names in item_class rows and tracks one selected row itself in selectedPosition. A
 * tap stores the row's position and enables the submit button that was passed in. It then redraws
 * every row so only the new row shows its tick, and finally tells the listener. No row is ticked
 * before the first tap, and this adapter never disables the button again.
 */
package com.velvitec.smartstudy.presentation.boardselection.chooseclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.repository.pojo.rfclass.VarResult;

import java.util.ArrayList;

/**
 * One row per class. A tap marks the row and enables the submit button.
 */
public class ChooseClassAdapter extends RecyclerView.Adapter<ChooseClassAdapter.ViewHolder> {

    public interface onRecyclerViewItemClickListener {
        void onItemMediumClickListener(View view, int position);
    }

    private final Context context;
    private final ArrayList<VarResult> classList;
    private final Button btnSubmit;
    private onRecyclerViewItemClickListener listener;
    /**
     * NO_POSITION (-1) matches no row, so nothing is ticked at first. It is a plain index into
     * classList and is not shifted if the list changes.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ChooseClassAdapter(Context context, ArrayList<VarResult> classList, Button btnSubmit) {
        this.context = context;
        this.classList = classList;
        this.btnSubmit = btnSubmit;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tvClassName.setText(classList.get(position).getClassName());
        // With selectedPosition 2, only the row bound at position 2 shows the tick, while rows 0,
        // 1 and 3 stay INVISIBLE.
        holder.imgSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // A row that is being removed or is mid-refresh has no position; ignoring the
                // click keeps selectedPosition pointing at a real row.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                btnSubmit.setEnabled(true);
                // Rebinding every row is what hides the tick on the previously selected row, whose
                // position is not tracked separately.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemMediumClickListener(view, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return classList == null ? 0 : classList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvClassName;
        final ImageView imgSelected;

        ViewHolder(View view) {
            super(view);
            tvClassName = view.findViewById(R.id.tvClassName);
            imgSelected = view.findViewById(R.id.imgSelected);
        }
    }
}
