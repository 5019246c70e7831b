package com.melberix.octopus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melberix.octopus.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentMyVoucherBinding extends ViewDataBinding {
  public final LinearLayout enableVoucherParent;
  public final ImageView ivVoucherFreezeTips;
  public final TextView tvOperationRecord;
  public final FrameLayout freezeRecordBg;
  public final TextView tvFreezeRecord;
  public final TextView tvOperation;
  public final TextView tvCount;
  public final SmartRefreshLayout srlVoucher;
  public final RecyclerView rvVoucher;
  public final SmartRefreshLayout srlFreeze;
  public final RecyclerView rvVoucherFreeze;

  protected FragmentMyVoucherBinding(Object component, View root) {
    super(component, root, 0);
    enableVoucherParent = root.findViewById(R.id.enable_voucher_parent);
    ivVoucherFreezeTips = root.findViewById(R.id.iv_voucher_freeze_tips);
    tvOperationRecord = root.findViewById(R.id.tv_operation_record);
    freezeRecordBg = root.findViewById(R.id.freeze_record_bg);
    tvFreezeRecord = root.findViewById(R.id.tv_freeze_record);
    tvOperation = root.findViewById(R.id.tv_operation);
    tvCount = root.findViewById(R.id.tv_count);
    srlVoucher = root.findViewById(R.id.srl_voucher);
    rvVoucher = root.findViewById(R.id.rv_voucher);
    srlFreeze = root.findViewById(R.id.srl_freeze);
    rvVoucherFreeze = root.findViewById(R.id.rv_voucher_freeze);
  }

  public static FragmentMyVoucherBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMyVoucherBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_my_voucher, root, attachToRoot);
  }

  public static FragmentMyVoucherBinding bind(View view) {
    return DataBindingUtil.bind(view, R.layout.fragment_my_voucher);
  }
}
