package acc.app.acclib;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers and indexes that the bill and settings screens compare the spinners against. */
@RunWith(RobolectricTestRunner.class)
public class SpinnersTest {

  @Test
  public void paymentNumbersStayWhenSomeAreNotOffered() {
    PaymentSpinner spinner = new PaymentSpinner(RuntimeEnvironment.getApplication(), null);
    // No card, gift card offered, no PayPal: cash, credit, bank, gift card.
    spinner.setup(null, false, true, false);
    assertEquals(4, spinner.getCount());
    spinner.setNumber(4);
    assertEquals(3, spinner.getIndex());
    assertEquals(4, spinner.getNumber());
    spinner.setNumber(1);
    assertEquals(1, spinner.getNumber());
  }

  @Test
  public void printLanguageOffersTheAppLanguageAsMinusOne() {
    LanguageSpinner spinner = new LanguageSpinner(RuntimeEnvironment.getApplication(), null);
    spinner.loadLanguages(null, true);
    spinner.setNumber(-1);
    assertEquals(0, spinner.getIndex());
    spinner.setNumber(1);
    assertEquals(2, spinner.getIndex());
    spinner.loadLanguages(null, false);
    spinner.setNumber(1);
    assertEquals(1, spinner.getIndex());
  }

  @Test
  public void calendarReadsAndWritesDatabaseDates() {
    CalendarEdit date = new CalendarEdit(RuntimeEnvironment.getApplication(), null);
    date.setDate("2024-05-06 07:08:09");
    assertEquals("2024-05-06", date.getDate());
    assertEquals("2024-05-06 07:08:00", date.getDateTime());
    assertEquals("2024-05-06 23:59:59", date.getDateEnd());
    date.clearDate();
    assertEquals("", date.getText().toString());
    assertEquals(CalendarEdit.NO_DATE, date.getDate());
    date.setDate("2024-12-31");
    date.setDate(CalendarEdit.NO_DATE);
    assertEquals("", date.getText().toString());

    TimeEdit time = new TimeEdit(RuntimeEnvironment.getApplication(), null);
    time.setDate("2024-05-06 17:45:00");
    assertEquals(17, time.getHour());
    assertEquals("2024-05-07 17:45:00", time.getDateTime("2024-05-07 00:00:00"));
  }
}
