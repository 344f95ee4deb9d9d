/*
 * Item click callback handing over the position and the clicked service number model.
 */
package com.aldemex.weexframe.listener;

import com.aldemex.weexframe.business.contact.bean.ServiceNumberInfo;

public interface OnServiceNumerItemClickListener {
    public void onItemClick(int position, ServiceNumberInfo model);
}
