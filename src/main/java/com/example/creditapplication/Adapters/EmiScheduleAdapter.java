/*
 * Binds a list of EMI installment records to RecyclerView rows inflated from layout_emi, one row
 * per list entry. onCreateViewHolder inflates a row, and MyViewHolder looks up its five views
 * once. onBindViewHolder then fills those views from the entry at the row's position, choosing a
 * paid or a due presentation from the entry's status string. The adapter keeps the list reference
 * it was given, so changes the caller makes to that list reach the rows only after the adapter is
 * notified.
 */
package com.example.creditapplication.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.creditapplication.Models.MoEmiDetail;
import com.example.creditapplication.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class EmiScheduleAdapter extends RecyclerView.Adapter<EmiScheduleAdapter.MyViewHolder> {

    Context mContext;

    ArrayList<MoEmiDetail.EmiDetailDataModel> dataModelArrayList;

    public EmiScheduleAdapter(Context context,ArrayList<MoEmiDetail.EmiDetailDataModel> dataModelArrayList){
        this.mContext = context;
        this.dataModelArrayList = dataModelArrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView installmentNo,installmentAmount,paidDate,tvStatus;
        MaterialCardView statusCard;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            installmentNo = itemView.findViewById(R.id.emiInstallNo);
            installmentAmount = itemView.findViewById(R.id.emiInstallAmount);
            paidDate = itemView.findViewById(R.id.emiInstallPaidDate);
            tvStatus = itemView.findViewById(R.id.emiInstallStatus);
            statusCard = itemView.findViewById(R.id.emiInstallStatusCard);
        }
    }

    @NonNull
    @Override
    public EmiScheduleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_emi,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmiScheduleAdapter.MyViewHolder holder, int position) {
        char status = dataModelArrayList.get(position).getInstallment().charAt(0);

            // Prefixing with an empty string turns each value into a String before it reaches
            // setText.
            holder.installmentNo.setText(""+dataModelArrayList.get(position).getEmiSerial());
            holder.installmentAmount.setText(""+dataModelArrayList.get(position).getInstallmentAmount());

        // Only a status of "1" (case ignored) counts as paid, which shows the paid date in grey on
        // a light green card. Every other value, such as "0", shows the due date in orange on a
        // yellow card.
        if (dataModelArrayList.get(position).getStatus().equalsIgnoreCase("1")) {
            holder.paidDate.setTextColor(Color.parseColor("#555555"));
            holder.paidDate.setText("" + dataModelArrayList.get(position).getPaidDate());
            holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLightGreen));
            holder.tvStatus.setText("Paid");
        }else{
            holder.paidDate.setTextColor(Color.parseColor("#E97451"));
            holder.paidDate.setText(""+dataModelArrayList.get(position).getDueDate());
            holder.statusCard.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow));
            holder.tvStatus.setText("Due");
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return dataModelArrayList.size();
    }


}
