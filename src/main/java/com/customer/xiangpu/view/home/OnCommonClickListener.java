/*
 * One-method callback carrying a row position; HomeFragment passes one to HomeConsultationAdapter.
 */
package com.customer.xiangpu.view.home;

/**
 * @Description : HomeFragment里的Adapter的通用监听器
 */
public interface OnCommonClickListener {
    void onCommonClick(int position);
}
