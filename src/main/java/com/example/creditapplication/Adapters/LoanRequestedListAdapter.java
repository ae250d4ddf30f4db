/*
 * Lists the user's loan requests, each row showing its details, a status badge and extras that
 * depend on the status. Each MyViewHolder wires two buttons once, when it is built: Know More
 * opens LoanRequestedDetailActivity and Apply opens CompanyBankDetailActivity. Both buttons look
 * up the request at the holder's adapter position when clicked. onBindViewHolder first hides the
 * remark, the pending clock and the Apply button, then reveals only the ones that the request's
 * status and remark call for. Finally it shows or hides the expandable card from the entry's
 * isExpandable flag. Nothing here changes that flag, so a row expands only after its entry changes
 * and the adapter is notified.
 */
package com.example.creditapplication.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.creditapplication.CompanyBankDetailActivity;
import com.example.creditapplication.LoanRequestedDetailActivity;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.R;

import java.util.ArrayList;

public class LoanRequestedListAdapter extends RecyclerView.Adapter<LoanRequestedListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Stored by reference, not copied; both click listeners index into this list when clicked.
     */
    private ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList;


    public LoanRequestedListAdapter(Context context,ArrayList<MoLoanRequested.LoanRequestDataModel> dataModels){
        this.mContext = context;
        this.dataModelArrayList = dataModels;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * The expandable card, whose visibility follows the entry's isExpandable flag on every
         * bind.
         */
        CardView expandableLayout;
        CardView detailLayout;

        TextView loanName,referenceId,amount,tenure,interest,date;
        TextView requestStatus;
        TextView remark;
        LottieAnimationView lottieAnimationView;
        LinearLayout pendingAnimView;
        LinearLayout remarkLayout;
        LinearLayout btnKnowMore;
        Button btnApply;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            expandableLayout = itemView.findViewById(R.id.expandableRequestedLayout);
            detailLayout = itemView.findViewById(R.id.mainRequestedLayout);
            loanName = itemView.findViewById(R.id.loanRequested_name);
            referenceId = itemView.findViewById(R.id.loanRequested_ref);
            amount = itemView.findViewById(R.id.loanRequested_amount);
            tenure = itemView.findViewById(R.id.loanRequested_tenure);
            interest = itemView.findViewById(R.id.loanRequested_interest);
            date = itemView.findViewById(R.id.loanRequested_date);
            requestStatus = itemView.findViewById(R.id.loan_ReqStatus);
            remark = itemView.findViewById(R.id.loanRequested_remark);
            remarkLayout = itemView.findViewById(R.id.loanRequested_remarkLayout);
            pendingAnimView = itemView.findViewById(R.id.llPendingReq);
            lottieAnimationView = itemView.findViewById(R.id.loanReqClock_animationView);
            // The clock animation starts once, when the holder is built, not on each bind. It
            // plays inside pendingAnimView, which binding shows only for pending requests.
            lottieAnimationView.playAnimation();
            btnKnowMore = itemView.findViewById(R.id.btnLoanReqKnowMore);
            btnKnowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent knowIntent = new Intent(v.getContext(), LoanRequestedDetailActivity.class);
                    // The request ID is passed under the key "loanReqId". The position is read at
                    // click time, so it reflects any recycling of the holder.
                    knowIntent.putExtra("loanReqId",dataModelArrayList.get(getAdapterPosition()).getLoanRequestId());
                    v.getContext().startActivity(knowIntent);
                }
            });
            btnApply = itemView.findViewById(R.id.btnLoanReqApply);
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent applyIntent = new Intent(v.getContext(), CompanyBankDetailActivity.class);
                    // Apply sends the request ID and the amount under "loanRequestID" and
                    // "loanAmount". Binding makes the button visible only for approved requests
                    // (status "1").
                    applyIntent.putExtra("loanRequestID",dataModelArrayList.get(getAdapterPosition()).getLoanRequestId());
                    applyIntent.putExtra("loanAmount",dataModelArrayList.get(getAdapterPosition()).getAmount());
                    v.getContext().startActivity(applyIntent);
                }
            });
        }


    }

    @NonNull
    @Override
    public LoanRequestedListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loan_requested,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoanRequestedListAdapter.MyViewHolder holder, int position) {
        holder.loanName.setText(""+dataModelArrayList.get(position).getName());
        holder.referenceId.setText(""+dataModelArrayList.get(position).getRefId());
        // Units are appended here; for example, an amount of 50000 and a term of 12 render as
        // "50000 Rs." and "12 Months.".
        holder.amount.setText(dataModelArrayList.get(position).getAmount()+" Rs.");
        holder.tenure.setText(dataModelArrayList.get(position).getTerm()+" Months.");
        holder.interest.setText(dataModelArrayList.get(position).getInterest()+"%");
        holder.date.setText(""+dataModelArrayList.get(position).getCreatedDate());

        // A recycled holder may still show the remark, clock or Apply button of its last row.
        holder.remarkLayout.setVisibility(View.GONE);
        holder.pendingAnimView.setVisibility(View.GONE);
        holder.btnApply.setVisibility(View.GONE);
        // Any non-null remark is shown whatever the status. Html.fromHtml turns its markup into
        // styled text, which is prefixed with "Reason: ".
        if(dataModelArrayList.get(position).getRemark()!=null){
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.remark.setText("Reason: "+Html.fromHtml(dataModelArrayList.get(position).getRemark()), TextView.BufferType.SPANNABLE);
        }
        // Status codes map to badges: "0" is Pending and shows the clock, and "1" is Approved and
        // shows the Apply button. "2" is Applied, "3" is Process Done, "4" is Closed and "5" is
        // Rejected.
        if (dataModelArrayList.get(position).getStatus().equals("0")) {
            holder.requestStatus.setText("Pending");
            holder.requestStatus.setBackgroundResource(R.drawable.background_slot_selected);
            holder.pendingAnimView.setVisibility(View.VISIBLE);
        }else if (dataModelArrayList.get(position).getStatus().equals("1")){
            holder.requestStatus.setText("Approved");
            holder.requestStatus.setBackgroundResource(R.drawable.round_background);
            holder.btnApply.setVisibility(View.VISIBLE);

        }else if (dataModelArrayList.get(position).getStatus().equals("2")){
            holder.requestStatus.setText("Applied");
            holder.requestStatus.setBackgroundResource(R.drawable.background_done);

        }else if (dataModelArrayList.get(position).getStatus().equals("3")){
            holder.requestStatus.setText("Process Done");
            holder.requestStatus.setBackgroundResource(R.drawable.background_done);

        }else if (dataModelArrayList.get(position).getStatus().equals("4")){
            holder.requestStatus.setText("Closed");
            holder.requestStatus.setBackgroundResource(R.drawable.background_done);

        }else if (dataModelArrayList.get(position).getStatus().equals("5")){
            holder.requestStatus.setText("Rejected");
            // Rejected rows force the remark block visible and set the same "Reason: " text again.
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.remark.setText("Reason: "+Html.fromHtml(dataModelArrayList.get(position).getRemark()), TextView.BufferType.SPANNABLE);
            holder.requestStatus.setBackgroundResource(R.drawable.background_red_rejected);

        }

        // Expansion is read from the model rather than the holder, so a recycled row takes on the
        // expanded state of its new entry.
        boolean isExpand = dataModelArrayList.get(position).isExpandable();
        holder.expandableLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }



}
