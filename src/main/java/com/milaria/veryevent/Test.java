/*
 * Prints a membership validity line running from today's date to the date twelve months later,
 * both formatted as yyyy-MM-dd.
 */
package com.milaria.veryevent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Test {
  public static void main(String[] args) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

      Calendar calendar = Calendar.getInstance();

      calendar.add(calendar.MONTH, 12);

      System.out.println("会员有效期" + formatter.format(new Date()) + "至" + formatter.format(calendar.getTime()));
  }
}
