package printer;

import acc.app.accapp.CardPrinters;

import android.graphics.Bitmap;

/**
 * Driver for any other company on the Printers card. It takes the printer as the card's form
 * shows it: address, model, connection, drawer and buzzer.
 */
public class EscPosPrinter extends BasePrinter {

    public EscPosPrinter(CardPrinters card) {
        super(card, card.serverEdit.getStr().trim(), card.getModelIndex(), card.getConnectionType(), 1);
        isOpenDrawer = card.openDrawerCheck.isChecked();
        isBuzzer = card.buzzerCheck.isChecked();
    }

    /**
     * Prints the title as a text line above the page, so a test print shows even when there is no
     * page to print.
     */
    public void print(String title, Bitmap bitmap) {
        printAsync(title, bitmap);
    }
}
