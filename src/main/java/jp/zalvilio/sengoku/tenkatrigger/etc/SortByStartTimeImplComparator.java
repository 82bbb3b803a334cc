/*
 * Orders Information items newest start date first, and breaks ties on identical date strings by
 * putting the higher item id first. One SimpleDateFormat instance is shared by every call on this
 * comparator.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import jp.zalvilio.sengoku.tenkatrigger.model.Information;

public class SortByStartTimeImplComparator implements Comparator<Information> {
		
	 SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	 @Override
	public int compare(Information lhs, Information rhs) {
		 
		 // The result is 1 or -1, or 0 when start date and item id are both equal.
		 int ret = 1;
		 String startLhs = lhs.getStart_date();
		 String startRhs = rhs.getStart_date();
		 
		 // Dates are compared as text first, so identical strings never get parsed.
		 if (startLhs.equals(startRhs)){
			 int idLhs = lhs.getItem_id();
			 int idRhs = rhs.getItem_id();
			 ret = idLhs == idRhs ? 0 : (idLhs > idRhs ? ret * -1 : ret) ;
		 }else{
			 Date dateRhs;
			 try {
				 dateRhs = format.parse(startRhs);	
				 Date dateLhs = format.parse(startLhs);	
				 // Gives 1, putting lhs after rhs, when rhs starts later; parsed times that are
				 // equal but written differently give -1.
				 ret = dateRhs.after(dateLhs) ? ret : ret * -1 ;
			 } catch (ParseException e) {
				 // If either date fails to parse, the result is -1.
				 ret = ret * -1 ;
				 e.printStackTrace();
			 }
		 }
			 
		 return ret;
	}
}
