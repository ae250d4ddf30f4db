/*
 * Binds each loan in the given list to one row showing its name and reference, and decides per row
 * whether the EMI detail button is visible from the loan's status. The holder wires both buttons
 * once, when it is created. On a click it looks up the row's current position in the same list and
 * starts a detail screen, passing that loan's values as intent extras. The list is held by
 * reference, so rows and clicks always read whatever that list holds at the time.
 */
package com.example.creditapplication.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.creditapplication.LoanEmiDetailActivity;
import com.example.creditapplication.LoanRequestedDetailActivity;
import com.example.creditapplication.Models.MoLoanRequested;
import com.example.creditapplication.R;

import java.util.ArrayList;

public class UserLoanAdapter extends RecyclerView.Adapter<UserLoanAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Indexed by adapter position both when binding and when a button is clicked, so its order
     * must match what the RecyclerView shows.
     */
    ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList;

    public UserLoanAdapter(Context mContext, ArrayList<MoLoanRequested.LoanRequestDataModel> dataModelArrayList){
        this.mContext = mContext;
        this.dataModelArrayList = dataModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so the row's layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_loan, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Concatenating with "" makes a String for setText, so a null name or reference shows as
        // the text "null" rather than failing.
        holder.loanName.setText(dataModelArrayList.get(position).getName()+"");
        holder.loanRef.setText(dataModelArrayList.get(position).getRefId()+"");

        // Rows whose status is "2" hide the EMI detail button; the comparison ignores case. Other
        // rows show it again, since a recycled holder may have hidden it for an earlier row.
        if(dataModelArrayList.get(position).getStatus().equalsIgnoreCase("2")){
            holder.btnEmiDetail.setVisibility(View.GONE);
        }else{
            holder.btnEmiDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView loanName, loanRef;
        Button btnEmiDetail, btnLoanDetail;
        /**
         * Listeners are set here once per holder, not in onBindViewHolder. Each click reads
         * getAdapterPosition() at click time, so a recycled holder opens the loan it currently
         * shows.
         */
        public MyViewHolder(View v){
            super(v);
            loanName = v.findViewById(R.id.userLoan_name);
            loanRef = v.findViewById(R.id.userLoan_ref);
            btnLoanDetail = v.findViewById(R.id.btnUserLoanDetail);

            btnEmiDetail = v.findViewById(R.id.btnUserLoanEmi);
            btnEmiDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LoanEmiDetailActivity.class);
                    // The EMI screen receives five extras under these exact keys, taken from the
                    // clicked loan.
                    intent.putExtra("loanRequestID", dataModelArrayList.get(getAdapterPosition()).getLoanRequestId());
                    intent.putExtra("amount", dataModelArrayList.get(getAdapterPosition()).getAmount());
                    intent.putExtra("tenure", dataModelArrayList.get(getAdapterPosition()).getTerm());
                    intent.putExtra("loanName", dataModelArrayList.get(getAdapterPosition()).getName());
                    intent.putExtra("sanctionDate", dataModelArrayList.get(getAdapterPosition()).getSanctionDate());
                    v.getContext().startActivity(intent);
                }
            });

            btnLoanDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LoanRequestedDetailActivity.class);
                    // The request detail screen gets only the request id, under the key
                    // "loanReqId", which differs from the "loanRequestID" key used for the EMI
                    // screen.
                    intent.putExtra("loanReqId", dataModelArrayList.get(getAdapterPosition()).getLoanRequestId());
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
