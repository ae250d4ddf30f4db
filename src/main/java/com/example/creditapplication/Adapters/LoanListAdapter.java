/*
 * Shows loan packages as clickable rows and opens LoanApplyIntro for the tapped package.
 * MyViewHolder caches the name, amount, term and icon views and attaches one click listener when
 * the row is created. onBindViewHolder then rewrites the text and icon each time the row is reused
 * for another position. The click listener looks up the list when tapped rather than holding on to
 * a package, so it follows whichever entry is bound to the row at that moment.
 */
package com.example.creditapplication.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.creditapplication.LoanApplyIntro;
import com.example.creditapplication.Models.MoLoanPackageList;
import com.example.creditapplication.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class LoanListAdapter extends RecyclerView.Adapter<LoanListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; binding and the click handler both index into this list.
     */
    private ArrayList<MoLoanPackageList.LoanPackageDataModel> dataModelArrayList;

    public LoanListAdapter(Context context,ArrayList<MoLoanPackageList.LoanPackageDataModel> dataModels){
        this.mContext = context;
        this.dataModelArrayList = dataModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView loan_type,loan_amount,loan_tenure;
        RoundedImageView loanIcon;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            loan_type = itemView.findViewById(R.id.tvLoan_type);
            loan_amount = itemView.findViewById(R.id.tvLoan_amount);
            loan_tenure = itemView.findViewById(R.id.tvLoan_tenure);
            loanIcon = itemView.findViewById(R.id.loan_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loanIntroIntent = new Intent(mContext, LoanApplyIntro.class);
                    // getAdapterPosition is read inside onClick because the holder is recycled.
                    // The package ID is passed to LoanApplyIntro under the key "packageID".
                    loanIntroIntent.putExtra("packageID",dataModelArrayList.get(getAdapterPosition()).getLoanPackageId());
                    v.getContext().startActivity(loanIntroIntent);
                }
            });
        }

        //Glide
        public ImageView getImage(){
            return loanIcon;
        }

    }

    @NonNull
    @Override
    public LoanListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loan_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoanListAdapter.MyViewHolder holder, int position) {
        holder.loan_type.setText(""+dataModelArrayList.get(position).getName());
        holder.loan_amount.setText(""+dataModelArrayList.get(position).getAmount());
        holder.loan_tenure.setText(""+dataModelArrayList.get(position).getTerm());
        // A null icon path means the package has no image, so the bundled logo is shown instead.
        if(dataModelArrayList.get(position).getLoanIcon()==null){
            // A recycled row may still be loading the icon of its last package.
            Glide.with(mContext).clear(holder.loanIcon);
            holder.loanIcon.setImageResource(R.drawable.logo_apollo_loans_);
        }else {
            // The icon value is a relative path appended to the server base. DiskCacheStrategy.ALL
            // caches both the downloaded and the decoded image on disk, so scrolling back to a row
            // does not fetch the image again.
            Glide.with(mContext)
                    .load("https://lender.example/" + dataModelArrayList.get(position).getLoanIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImage());
        }
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }


}
