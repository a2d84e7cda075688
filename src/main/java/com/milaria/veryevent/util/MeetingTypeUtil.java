/*
 * Maps an event's state and price type to a list status label. It returns an empty string only for
 * an active event with price type 6, valid prices and a positive price_unit; types 4 and 10 have
 * their own labels.
 */
package com.milaria.veryevent.util;

public class MeetingTypeUtil {
	public static String getMeetingTypeToList(boolean event_invalid,int event_price_type,boolean isEvent_price_valid,int price_unit){

		if(event_invalid){
			return "会议已结束";
		}else{
			if(event_price_type ==4){
				return "免费报名";
			}else if(event_price_type ==5){
				return "尚未开票";
			}else if(event_price_type ==6){
				if(!isEvent_price_valid){
					return "尚未开票";
				}else{
					if(price_unit>0){
						return "";
					}else{
						return "尚未开票";
					}
				}
			}else if(event_price_type==7){
				return "尚未开票";
			}else if(event_price_type ==9){
				return "尚未开票";
			}else if(event_price_type==10){
				return "不支持购票";
			}else{
				return "尚未开票";
			}
		}
	
	}
}
