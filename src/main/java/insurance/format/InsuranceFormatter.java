/*
 * Compares insurance fields entered by the user with a stored Insurance and builds text from them.
 * Stored start dates are ISO strings, parsed with Joda-Time and rendered through
 * DateUtils.formatDateMdy before comparing, so both sides share one format. Null and empty strings
 * count as equal. describe wraps each differing field in angle brackets, and hasChanges reports
 * whether company, name, id or start differ.
 */
package insurance.format;

import android.text.TextUtils;

import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.InsuranceType;
import com.seltatia.mdinr.data.data_model.NullInsurance;

import java.util.List;

import org.joda.time.DateTime;

import app.util.DateUtils;

public class InsuranceFormatter {

  /**
   * Null and "" count as the same value; anything else needs an exact, case-sensitive match, so
   * "abc" against "ABC" is a change.
   */
  private static boolean equalsOrBothEmpty(String s1, String s2) {
    if (s1 == null || s1.isEmpty()) {
      return s2 == null || s2.isEmpty();
    } else {
      return s1.equals(s2);
    }
  }

  /**
   * Returns the first entry of the requested type, or the NullInsurance instance when none matches
   * or the list is empty.
   */
  public static Insurance findInsurance(List<Insurance> insuranceList, InsuranceType type) {
    for (Insurance insurance : insuranceList) {
      if (insurance.getType() == type) {
        return insurance;
      }
    }
    return NullInsurance.getInstance();
  }

  /**
   * The stored ISO date is reformatted first so it compares with the entered text. An unchanged
   * value is returned as given; a differing one is wrapped, e.g. "<x>".
   */
  private static String formatOptionalDate(String value, String base) {
    // A null or empty base is left as is so that it can still match an empty entry. A non-ISO
    // string makes DateTime.parse throw.
    if (!TextUtils.isEmpty(base)) {
      base = DateUtils.formatDateMdy(DateTime.parse(base));
    }
    return formatOptionalField(value, base);
  }

  private static String formatOptionalField(String value, String base) {
    if (equalsOrBothEmpty(value, base)) {
      return value;
    } else {
      return String.format("<%s>", value);
    }
  }

  private static String formatStartOfYear() {
    return DateUtils.formatDateMdy(DateUtils.getStartOfYear());
  }

  /**
   * A missing date and the placeholder 1900-01-01 both display as DateUtils.getStartOfYear,
   * formatted.
   */
  private static String formatDate(String dateIso) {
    if (TextUtils.isEmpty(dateIso)) {
      return formatStartOfYear();
    }
    DateTime dateTime = DateTime.parse(dateIso);
    if (isDefaultDate(dateTime)) {
      return formatStartOfYear();
    }
    return DateUtils.formatDateMdy(dateTime);
  }

  /**
   * Matches only the calendar date 1900-01-01; the time of day is ignored.
   */
  private static boolean isDefaultDate(DateTime dateTime) {
    return dateTime.getYear() == 1900 && dateTime.getMonthOfYear() == 1 && dateTime.getDayOfMonth() == 1;
  }

  public static String formatStartDate(Insurance ins) {
    if (ins.isNull()) {
      return "";
    }
    return formatDate(ins.getStartDate());
  }

  /**
   * For example, stored company "A" with entered "B" gives "COMPANY: <B>", while entered ""
   * against a stored null prints unwrapped. Each line ends in CRLF.
   */
  public static String describe(Insurance ins, InsuranceType type, String company, String name, String id, String start) {
    return String.format(
        "TYPE: %s\r\n" +
            "COMPANY: %s\r\n" +
            "NAME: %s\r\n" +
            "ID: %s\r\n" +
            "START: %s\r\n",
        type,
        formatOptionalField(company, ins.getCompany()),
        formatOptionalField(name, ins.getMemberName()),
        formatOptionalField(id, ins.getMemberId()),
        formatOptionalDate(start, ins.getStartDate()));
  }

  public static boolean hasChanges(Insurance ins, String company, String name, String id, String start) {
    String storedCompany = ins.getCompany();
    String storedName = ins.getMemberName();
    String storedId = ins.getMemberId();
    String storedStart = ins.getStartDate();
    // The date is formatted like formatOptionalDate so that entered text in the same format
    // compares equal. Here the 1900-01-01 placeholder is not swapped for the start of year.
    if (!TextUtils.isEmpty(storedStart)) {
      storedStart = DateUtils.formatDateMdy(DateTime.parse(storedStart));
    }
    return !equalsOrBothEmpty(storedCompany, company) ||
        !equalsOrBothEmpty(storedName, name) ||
        !equalsOrBothEmpty(storedId, id) ||
        !equalsOrBothEmpty(storedStart, start);
  }
}
