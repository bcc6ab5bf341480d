/*
 * Static helpers that parse text into a Calendar, turn Calendar fields into Spanish month and
 * weekday names or readable date and time strings, and measure the gap between two Calendars in a
 * chosen unit. Both date-string builders get the month name through ConvertMonth(Calendar), which
 * delegates to ConvertMonth(int), so every month name comes from one switch.
 */
package com.zalsaro;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Calendario {
    public enum IntervaloTiempo {
        anos,
        semanas,
        dias,
        horas,
        minutos,
        segundos,
        milisegundos
    }
	
	/**
	 * Parses with the given SimpleDateFormat pattern in the default locale; any parse failure, or
	 * a null text or pattern error inside the try, gives null instead of an exception.
	 */
	public static Calendar ConviertirStringToCalendar(String fecha, String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		Calendar date;
		
		try {
			Date dateCal = sdf.parse(fecha);
			date = Calendar.getInstance();
			date.setTime(dateCal);
		}
		catch (Exception e) {
			date = null;
		}
		
		return date;
	}
	
	/**
	 * Expects the zero-based Calendar.MONTH value (0 is Enero); anything outside 0 to 11 returns
	 * an empty string.
	 */
	public static String ConvertMonth(int mes){
		String sMes = "";
		switch (mes) {
		case Calendar.JANUARY:
			sMes = "Enero";
			break;
		case Calendar.FEBRUARY:
			sMes = "Febrero";
			break;
		case Calendar.MARCH:
			sMes = "Marzo";
			break;
		case Calendar.APRIL:
			sMes = "Abril";
			break;
		case Calendar.MAY:
			sMes = "Mayo";
			break;
		case Calendar.JUNE:
			sMes = "Junio";
			break;
		case Calendar.JULY:
			sMes = "Julio";
			break;
		case Calendar.AUGUST:
			sMes = "Agosto";
			break;
		case Calendar.SEPTEMBER:
			sMes = "Septiembre";
			break;
		case Calendar.OCTOBER:
			sMes = "Octubre";
			break;
		case Calendar.NOVEMBER:
			sMes = "Noviembre";
			break;
		case Calendar.DECEMBER:
			sMes = "Diciembre";
			break;
		}
		
		return sMes;
	}
	
	/**
	 * Expects Calendar.DAY_OF_WEEK values, where 1 is Domingo and 7 is Sabado; other values give
	 * an empty string.
	 */
	public static String ConvertDayOfWeek(int dia){
		String sDia = "";
		switch (dia) {
		case Calendar.SUNDAY:
			sDia = "Domingo";
			break;
		case Calendar.MONDAY:
			sDia = "Lunes";
			break;
		case Calendar.TUESDAY:
			sDia = "Martes";
			break;
		case Calendar.WEDNESDAY:
			sDia = "Miercoles";
			break;
		case Calendar.THURSDAY:
			sDia = "Jueves";
			break;
		case Calendar.FRIDAY:
			sDia = "Viernes";
			break;
		case Calendar.SATURDAY:
			sDia = "Sabado";
			break;
		}
		
		return sDia;
	}
	
	public static String ConvertMonth(Calendar date){
		int mes = date.get(Calendar.MONTH);
		return ConvertMonth(mes);
	}
	
	/**
	 * Neither field is padded, so 9:05 prints as "9:5"; use ConvertirDateToString2 for padded
	 * time.
	 */
	public static String ConvertirTimeToString(Calendar date){
		String sDate = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		sDate += ":";
		sDate += String.valueOf(date.get(Calendar.MINUTE));
		
		return sDate;
	}
	
	/**
	 * Produces day, month name and year separated by spaces, with the day unpadded, e.g. day 7 of
	 * month index 2 starts "7 Marzo".
	 */
	public static String ConvertirDateToString(Calendar date){
		String sDate = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		sDate += " "+ConvertMonth(date);
		sDate += " "+String.valueOf(date.get(Calendar.YEAR));
		
		return sDate;
	}
	
	public static String ConvertirDateToString2(Calendar date){
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Pads hour and minute to two digits, so 9:05 prints as "09:05".
		nf.setMinimumIntegerDigits(2);
		String sDate = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		sDate += " "+ConvertMonth(date);
		sDate += " "+String.valueOf(date.get(Calendar.YEAR));
		sDate += " a las " + nf.format(date.get(Calendar.HOUR_OF_DAY));
		sDate += ":" + nf.format(date.get(Calendar.MINUTE));
		
		return sDate;
	}
	
	/**
	 * Subtracts start from end in milliseconds and divides by the unit size with integer division,
	 * truncating toward zero; an end before the start gives a negative result. For example, 36
	 * hours is 129,600,000 ms, which in dias gives 1. The daily divisor is 86,400,000, which fits
	 * in an int; semanas and anos divide whole days by 7 and by 365, so leap days are ignored.
	 */
	public static long GetDiferencia(Calendar startDateTime, Calendar endDateTime, IntervaloTiempo intervalo) {
        //milliseconds
        long milliseconds1 = startDateTime.getTimeInMillis();
        long milliseconds2 = endDateTime.getTimeInMillis();
        long diff = milliseconds2 - milliseconds1;
        long diffSeconds = 0;

        if (intervalo.equals(IntervaloTiempo.milisegundos)){
        	diffSeconds = diff;
        }
        else if (intervalo.equals(IntervaloTiempo.segundos)){
        	diffSeconds = diff / 1000;
        }
        else if (intervalo.equals(IntervaloTiempo.minutos)){
        	diffSeconds = diff / (60 * 1000);
        }
        else if (intervalo.equals(IntervaloTiempo.horas)){
        	diffSeconds = diff / (60 * 60 * 1000);
        }
        else if (intervalo.equals(IntervaloTiempo.dias)){
        	diffSeconds = diff / (24 * 60 * 60 * 1000);
        }
        else if (intervalo.equals(IntervaloTiempo.semanas)){
        	diffSeconds = diff / (24 * 60 * 60 * 1000) / 7;
        }
        else if (intervalo.equals(IntervaloTiempo.anos)){
        	diffSeconds = diff / (24 * 60 * 60 * 1000) / 365;
        }
        else{
        	diffSeconds = -1;
        }

        return diffSeconds;
    }
}
