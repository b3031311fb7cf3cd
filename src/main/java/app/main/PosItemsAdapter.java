/*
 * Drives the bill-lines list of a point-of-sale screen: it holds the lines in the inherited items
 * array, draws each row with column visibility and colours taken from the account settings, and
 * turns taps on a row into quantity, price, size, colour, unit or removal changes. loadItems
 * copies the settings into the flags and calls fillItems, which reads the bill's stored rows from
 * PosItems together with their material, unit, stock and tax data and can append lines picked from
 * the menu. Most edits first ask canEdit, change one InvoiceLine, let it recompute its amounts and
 * then call refreshTotals, which redraws the list and asks the screen to refresh its totals on the
 * UI thread. Lines marked removed stay in the array but are listed in rowKeys; validate, sumQty,
 * serialize and both save methods skip them, and getView paints them red. validate checks the kept
 * lines before saveItems, which also moves stock, or saveItemsWithTotals writes them back.
 */
package app.main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavik.menu.R;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.AccountSettings;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.InvoiceLine;
import acc.app.accapp.PosBillScreen;
import acc.app.accapp.SettingsActivity;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

public final class PosItemsAdapter extends BaseItemsAdapter {

    /**
     * The bill screen that owns the list. It inflates rows, supplies the store GUID, the rate and
     * any pending typed amount, and receives onRefresh, onSave, setDirty and the picker callbacks.
     * Several listeners return early when it is null.
     */
    public final BasePosMenu screen;
    /**
     * Table that every query and insert in this adapter reads or writes lines in; the constructor
     * fixes it to "PosItems" and it never changes afterwards.
     */
    public final String tableName;
    /**
     * Layout resource inflated for each new row. It is 0 after construction and is set by
     * loadItems, so loadItems has to run before the list draws any row.
     */
    public int rowLayoutId;
    /**
     * When true, getView attaches no tap listeners to the name, quantity, price, total, unit,
     * barcode, size, colour and notes columns; the remove and plus/minus buttons still get theirs.
     */
    public boolean readOnly;
    /**
     * Whether a row's remove and plus/minus buttons may be shown at all; loadItems clears it when
     * AppSettings.appType is 9, and getView then sets the buttons to GONE on every row.
     */
    public boolean actionsVisible;
    public boolean showTotal;
    /**
     * Switches rows to the layout with plus/minus buttons. The button views are looked up only
     * when it is set, setRowTextColor and setRowBackground then leave the quantity, price and
     * total texts alone, and getView hides empty or zero optional columns row by row.
     */
    public boolean showQtyButtons;
    /**
     * With showQtyButtons set, hides the plus, minus and remove buttons on every row, after the
     * colour logic has set their visibility.
     */
    public boolean qtyLocked;
    /**
     * Lets decreaseQty bring a quantity to exactly zero; without it a step that would reach zero
     * is ignored. loadItems copies it from settings.allowZeroQty.
     */
    public boolean allowZeroQty;
    public boolean showSize;
    public boolean showColor;
    /**
     * Copied from the settings by loadItems. When it is 1, fillItems turns loaded negative
     * quantities positive and saveItems adds stock with a positive sign; any other value makes
     * saveItems subtract stock.
     */
    public int reverseMode;
    /**
     * Order number given to lines added now; lines of this order are drawn black and are editable.
     * Loading a bill sets it to one past the highest stored NumberOrder, e.g. stored orders 1 and
     * 2 give 3.
     */
    public int currentOrder;
    /**
     * The screen's view mode: 2 shows a bill that may only be printed, so no line is editable.
     */
    public int viewMode = 1;
    /**
     * Set on a sale when stock may not go negative: validate then refuses lines beyond the stock.
     */
    public boolean checkQty = false;
    /**
     * Set by the screen once the lines are loaded.
     */
    public boolean initialized = false;
    /**
     * Name of the material an offer or a search pick is about to add.
     */
    public String itemName = "";

    /**
     * Sets the display defaults, ties the adapter to the bill screen and its ListView, and takes
     * the highlight colour for rows short of stock from the app resources. The remaining flags
     * stay at these defaults until loadItems copies the account settings over them.
     */
    public PosItemsAdapter(PosBillScreen billScreen, ListView list) {
        super();
        this.tableName = "PosItems";
        this.rowLayoutId = 0;
        this.readOnly = false;
        this.actionsVisible = true;
        this.showTotal = true;
        this.showQtyButtons = false;
        this.qtyLocked = false;
        this.allowZeroQty = true;
        this.showSize = false;
        this.showColor = false;
        this.reverseMode = 0;
        this.currentOrder = 1;
        listView = list;
        screen = billScreen;
        activity = screen;
        highlightColor = AppContext.mainActivity.getResources().getColor(R.color.arb_db_mat_negative);
        try {
            // A failure while attaching the item click listener is only logged under its error
            // code, so the adapter is still built and usable.
            listView.setOnItemClickListener(new ItemSelectListener(this));
        } catch (Exception ex) {
            ArbGlobal.addError("Acc817", ex);
        }
    }

    /**
     * Reports rowCount, which counts every slot in items: lines marked removed are included, and
     * slots left null when fillItems got no menu lines are counted too.
     */
    @Override
    public final int getCount() {
        return this.rowCount;
    }

    /**
     * Returns the position itself; callers use it as an index into items rather than getting a
     * line object.
     */
    @Override
    public final Object getItem(int pos) {
        return pos;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    /**
     * Builds a row the first time a view is needed and reuses it afterwards through the ViewHolder
     * kept in the view's tag. A new view has its fonts set and the columns switched off in the
     * settings hidden; every call then fills the texts from items[pos], tags the clickable views
     * with pos, attaches listeners and chooses text colour, button visibility and background.
     * Column hiding happens only at inflation, so a recycled view keeps the visibility it was
     * created with.
     */
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        try {
            LayoutInflater inflater;
            if (screen != null) {
                inflater = screen.getLayoutInflater();
            } else {
                inflater = AppContext.mainActivity.getLayoutInflater();
            }

            if (v == null) {
                holder = new ViewHolder();

                // Inflated with no parent, so the row is sized by the ListView when it is
                // attached.
                v = inflater.inflate(rowLayoutId, null);

                holder.textNumber = v.findViewById(R.id.textNumberAdapter);
                AppDatabase.setTextFont(holder.textNumber);
                holder.textName = v.findViewById(R.id.textNameAdapter);
                AppDatabase.setTextFont(holder.textName);
                holder.textQty = v.findViewById(R.id.textQtyAdapter);
                AppDatabase.setTextFont(holder.textQty);
                holder.textPrice = v.findViewById(R.id.textPriceAdapter);
                AppDatabase.setTextFont(holder.textPrice);
                holder.textUnity = v.findViewById(R.id.textUnityAdapter);
                AppDatabase.setTextFont(holder.textUnity);
                holder.textBarcode = v.findViewById(R.id.textBarcodeAdapter);
                AppDatabase.setTextFont(holder.textBarcode);
                holder.textSize = v.findViewById(R.id.textSizeAdapter);
                AppDatabase.setTextFont(holder.textSize);
                holder.textColor = v.findViewById(R.id.textColorAdapter);
                AppDatabase.setTextFont(holder.textColor);
                holder.textTotal = v.findViewById(R.id.textTotalAdapter);
                AppDatabase.setTextFont(holder.textTotal);
                holder.textNotes = v.findViewById(R.id.textNotesAdapter);
                AppDatabase.setTextFont(holder.textNotes);
                holder.textVat = v.findViewById(R.id.textVATAdapter);
                AppDatabase.setTextFont(holder.textVat);
                holder.textVatCelsius = v.findViewById(R.id.textVATCelsiusAdapter);
                AppDatabase.setTextFont(holder.textVatCelsius);
                holder.textDisc = v.findViewById(R.id.textDiscAdapter);
                AppDatabase.setTextFont(holder.textDisc);
                holder.textDiscCelsius = v.findViewById(R.id.textDiscCelsiusAdapter);
                AppDatabase.setTextFont(holder.textDiscCelsius);
                holder.textExtra = v.findViewById(R.id.textExtraAdapter);
                AppDatabase.setTextFont(holder.textExtra);
                holder.textExtraCelsius = v.findViewById(R.id.textExtraCelsiusAdapter);
                AppDatabase.setTextFont(holder.textExtraCelsius);
                holder.textBonusQty = v.findViewById(R.id.textBonusQtyAdapter);
                AppDatabase.setTextFont(holder.textBonusQty);

                holder.imageRemove = v.findViewById(R.id.imageRemoveAdapter);
                // The plus and minus images are looked up only here; without showQtyButtons the
                // holder fields stay null, and each later use of them sits behind the same flag.
                if (showQtyButtons) {
                    holder.imageDecreased = v.findViewById(R.id.imageDecreasedAdapter);
                    holder.imagePlus = v.findViewById(R.id.imagePlusAdapter);
                }

                holder.layoutName = v.findViewById(R.id.layoutNameAdapter);
                holder.layoutQty = v.findViewById(R.id.layoutQtyAdapter);
                holder.layoutPrice = v.findViewById(R.id.layoutPriceAdapter);
                holder.layoutTotal = v.findViewById(R.id.layoutTotalAdapter);
                holder.layoutUnity = v.findViewById(R.id.layoutUnityAdapter);
                holder.layoutBarcode = v.findViewById(R.id.layoutBarcodeAdapter);
                holder.layoutSize = v.findViewById(R.id.layoutSizeAdapter);
                holder.layoutColor = v.findViewById(R.id.layoutColorAdapter);
                holder.layoutNotes = v.findViewById(R.id.layoutNotesAdapter);
                holder.layoutVat = v.findViewById(R.id.layoutVATAdapter);
                holder.layoutVatCelsius = v.findViewById(R.id.layoutVATCelsiusAdapter);
                holder.layoutDisc = v.findViewById(R.id.layoutDiscAdapter);
                holder.layoutDiscCelsius = v.findViewById(R.id.layoutDiscCelsiusAdapter);
                holder.layoutExtra = v.findViewById(R.id.layoutExtraAdapter);
                holder.layoutExtraCelsius = v.findViewById(R.id.layoutExtraCelsiusAdapter);
                holder.layoutBonusQty = v.findViewById(R.id.layoutBonusQtyAdapter);

                // Each optional column is removed from the layout for the whole list when its
                // setting is off; with showQtyButtons set, getView may additionally hide or reshow
                // these columns per row from their values.
                if (!unitsEnabled) {
                    v.findViewById(R.id.layoutUnityAdapter).setVisibility(View.GONE);
                }
                if (!hasSpecialFlag) {
                    v.findViewById(R.id.layoutBarcodeAdapter).setVisibility(View.GONE);
                }
                if (!showSize) {
                    v.findViewById(R.id.layoutSizeAdapter).setVisibility(View.GONE);
                }
                if (!showColor) {
                    v.findViewById(R.id.layoutColorAdapter).setVisibility(View.GONE);
                }

                if (!showNotes) {
                    v.findViewById(R.id.layoutNotesAdapter).setVisibility(View.GONE);
                }

                if (!showVat) {
                    v.findViewById(R.id.layoutVATAdapter).setVisibility(View.GONE);
                }

                if (!showVatCelsius) {
                    v.findViewById(R.id.layoutVATCelsiusAdapter).setVisibility(View.GONE);
                }

                if (!showDisc) {
                    v.findViewById(R.id.layoutDiscAdapter).setVisibility(View.GONE);
                }

                if (!showDiscCelsius) {
                    v.findViewById(R.id.layoutDiscCelsiusAdapter).setVisibility(View.GONE);
                }

                if (!showExtra) {
                    v.findViewById(R.id.layoutExtraAdapter).setVisibility(View.GONE);
                }

                if (!showExtraCelsius) {
                    v.findViewById(R.id.layoutExtraCelsiusAdapter).setVisibility(View.GONE);
                }

                if (!showBonusQty) {
                    v.findViewById(R.id.layoutBonusQtyAdapter).setVisibility(View.GONE);
                }

                holder.linearRemove = v.findViewById(R.id.linearRemoveAdapter);
                // The remove image always starts visible on a new view; setButtonsVisibility later
                // decides it for each bound row.
                holder.imageRemove.setVisibility(View.VISIBLE);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (items[pos] != null) {
                // The number column shows itemType, which fillItems fills with the 1-based row
                // position, and the name column shows itemCode, which holds the material name read
                // from Materials.
                holder.textNumber.setText(Integer.toString(items[pos].itemType));
                holder.textName.setText(items[pos].itemCode);

                holder.textQty.setText(AppSettings.formatDefault(items[pos].quantity));
                holder.textPrice.setText(AppSettings.formatAmount(items[pos].netAmount));
                // The row total is just price times quantity, e.g. netAmount 2.5 and quantity 4
                // give 10.0; discounts, extras and VAT are not folded in here.
                holder.textTotal.setText(AppSettings.formatAmount(items[pos].netAmount * items[pos].quantity));

                // The remaining columns map one to one onto line fields in the same way fillItems
                // reads them: unit name from reference, barcode from batchCode, size from
                // serialCode, colour from lotCode, VAT from baseAmount, VAT percent from
                // computedAmount, Disc from grossAmount, DiscCelsius from costPrice, Extra from
                // profitAmount, ExtraCelsius from subtotal and BonusQty from taxAmount.
                holder.textUnity.setText(items[pos].reference);
                holder.textBarcode.setText(items[pos].batchCode);
                holder.textSize.setText(items[pos].serialCode);
                holder.textColor.setText(items[pos].lotCode);
                holder.textNotes.setText(items[pos].remark);
                holder.textVat.setText(AppSettings.formatAmount(items[pos].baseAmount));
                holder.textVatCelsius.setText(AppSettings.formatAmount(items[pos].computedAmount));
                holder.textDisc.setText(AppSettings.formatAmount(items[pos].grossAmount));
                holder.textDiscCelsius.setText(AppSettings.formatAmount(items[pos].costPrice));
                holder.textExtra.setText(AppSettings.formatAmount(items[pos].profitAmount));
                holder.textExtraCelsius.setText(AppSettings.formatAmount(items[pos].subtotal));
                holder.textBonusQty.setText(AppSettings.formatAmount(items[pos].taxAmount));

                // Each clickable view carries its row position as tag, and every listener reads it
                // back with (int) v.getTag(); retagging on every bind keeps recycled views
                // pointing at the row they now show.
                holder.linearRemove.setTag(pos);
                holder.imageRemove.setTag(pos);
                holder.imageRemove.setOnClickListener(new RowClickListener());
                holder.linearRemove.setOnClickListener(new RowClickListener());
                if (showQtyButtons) {
                    holder.imagePlus.setTag(pos);
                    holder.imageDecreased.setTag(pos);
                    holder.imagePlus.setOnClickListener(new PlusClickListener());
                    holder.imageDecreased.setOnClickListener(new MinusClickListener());
                }

                // Taps on the name, total, barcode and notes columns go to selectOrEdit (first tap
                // selects, a tap on the selected line opens the edit dialog). Quantity and price
                // taps use the pending typed amount, and the unit, size and colour columns open
                // their pickers only when that column is enabled.
                if (!readOnly) {
                    holder.layoutName.setTag(pos);
                    holder.layoutName.setOnClickListener(new SelectRowListener());
                    holder.layoutQty.setTag(pos);
                    holder.layoutQty.setOnClickListener(new ScaleQtyClickListener());
                    holder.layoutPrice.setTag(pos);
                    holder.layoutPrice.setOnClickListener(new ScalePriceClickListener());
                    holder.layoutTotal.setTag(pos);
                    holder.layoutTotal.setOnClickListener(new SelectRowListener());
                    holder.layoutUnity.setTag(pos);
                    if (unitsEnabled) {
                        holder.layoutUnity.setOnClickListener(new MaterialClickListener());
                    } else {
                        holder.layoutUnity.setOnClickListener(new SelectRowListener());
                    }
                    holder.layoutBarcode.setTag(pos);
                    holder.layoutBarcode.setOnClickListener(new SelectRowListener());
                    holder.layoutSize.setTag(pos);

                    holder.layoutColor.setTag(pos);
                    if (showSize) {
                        holder.layoutSize.setOnClickListener(new SizeClickListener());
                    } else {
                        holder.layoutSize.setOnClickListener(new SelectRowListener());
                    }
                    if (showColor) {
                        holder.layoutColor.setOnClickListener(new ColorClickListener());
                    } else {
                        holder.layoutColor.setOnClickListener(new SelectRowListener());
                    }

                    holder.layoutNotes.setTag(pos);
                    holder.layoutNotes.setOnClickListener(new SelectRowListener());
                }

                // Only ever hides the total column; nothing in this method sets it visible again.
                if (!showTotal) {
                    holder.layoutTotal.setVisibility(View.GONE);
                }

                // lines of the current order (or modifiable lines) are shown normally,
                // older lines are coloured by their printer state
                if (items[pos].quantityUnit == currentOrder || items[pos].isModified) {
                    // Lines of the current order show black, except lines flagged isDeleted, which
                    // fillItems sets on lines added from the menu: when the table is not locked
                    // and isStockSufficient reports false they take highlightColor instead.
                    if (items[pos].isDeleted && !quantityLocked && !items[pos].isStockSufficient()) {
                        holder.setRowTextColor(highlightColor);
                    } else {
                        holder.setRowTextColor(Color.BLACK);
                    }
                    if (actionsVisible) {
                        holder.setButtonsVisibility(View.VISIBLE);
                    } else {
                        holder.setButtonsVisibility(View.GONE);
                    }
                } else {
                    // Lines from an earlier order: a nonzero lineIndex, read from the Printer
                    // column, draws them green with buttons INVISIBLE, which keeps their width so
                    // the columns stay aligned; lineIndex 0 draws them blue with usable buttons,
                    // matching canEdit, which still allows those lines.
                    if (items[pos].lineIndex != 0) {
                        holder.setRowTextColor(Color.rgb(0, 150, 64));
                        if (actionsVisible) {
                            holder.setButtonsVisibility(View.INVISIBLE);
                        } else {
                            holder.setButtonsVisibility(View.GONE);
                        }
                    } else {
                        holder.setRowTextColor(Color.BLUE);
                        if (!actionsVisible) {
                            holder.setButtonsVisibility(View.GONE);
                        } else {
                            holder.setButtonsVisibility(View.VISIBLE);
                        }
                    }
                }

                // isNew overrides every colour chosen above, so such a line is always red whatever
                // its order or stock.
                if (items[pos].isNew) {
                    holder.setRowTextColor(Color.RED);
                }

                // In the compact layout a column is shown only when its setting is on and the line
                // has a value, e.g. a line with baseAmount 0.0 hides its VAT column even when
                // showVat is set.
                if (showQtyButtons) {
                    if (items[pos].remark.equals("")) {
                        holder.layoutNotes.setVisibility(View.GONE);
                    } else {
                        holder.layoutNotes.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].reference.equals("") || !unitsEnabled) {
                        holder.layoutUnity.setVisibility(View.GONE);
                    } else {
                        holder.layoutUnity.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].baseAmount == 0.0 || !showVat) {
                        holder.layoutVat.setVisibility(View.GONE);
                    } else {
                        holder.layoutVat.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].computedAmount == 0.0 || !showVatCelsius) {
                        holder.layoutVatCelsius.setVisibility(View.GONE);
                    } else {
                        holder.layoutVatCelsius.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].grossAmount == 0.0 || !showDisc) {
                        holder.layoutDisc.setVisibility(View.GONE);
                    } else {
                        holder.layoutDisc.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].costPrice == 0.0 || !showDiscCelsius) {
                        holder.layoutDiscCelsius.setVisibility(View.GONE);
                    } else {
                        holder.layoutDiscCelsius.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].profitAmount == 0.0 || !showExtra) {
                        holder.layoutExtra.setVisibility(View.GONE);
                    } else {
                        holder.layoutExtra.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].subtotal == 0.0 || !showExtraCelsius) {
                        holder.layoutExtraCelsius.setVisibility(View.GONE);
                    } else {
                        holder.layoutExtraCelsius.setVisibility(View.VISIBLE);
                    }

                    if (items[pos].taxAmount == 0.0 || !showBonusQty) {
                        holder.layoutBonusQty.setVisibility(View.GONE);
                    } else {
                        holder.layoutBonusQty.setVisibility(View.VISIBLE);
                    }
                }

                // Runs after the colour block, which may have made the buttons visible, so that a
                // locked quantity always wins.
                if (showQtyButtons) {
                    if (qtyLocked) {
                        holder.imagePlus.setVisibility(View.GONE);
                        holder.imageDecreased.setVisibility(View.GONE);
                        holder.imageRemove.setVisibility(View.GONE);
                    }
                }
            }

            // A line marked removed gets a red background whether or not it is selected. Otherwise
            // the selected row uses defaultStoreIndex, set by loadItems from getSelectedRowColor,
            // even rows use storeGuidDefault and odd rows costGuid, set from getRowColor.
            if (items[pos] != null && indexOfMaterial(items[pos].lineGuid) != -1) {
                // removed line
                holder.setRowBackground(Color.RED);
            } else {
                if (selectedRow == pos) {
                    holder.setRowBackground(defaultStoreIndex);
                } else if (pos % 2 == 0) {
                    holder.setRowBackground(storeGuidDefault);
                } else {
                    holder.setRowBackground(costGuid);
                }
            }
        } catch (Exception ex) {
            // Any failure while binding is logged and the view, possibly only partly filled, is
            // still returned so the list keeps drawing.
            ArbGlobal.addError("Acc972", ex);
        }
        return v;
    }

    /**
     * Holds the views found once when a row is inflated, so later binds skip findViewById; its
     * three helpers apply one colour or visibility across the whole row.
     */
    public final class ViewHolder {

        public TextView textNumber, textName, textQty, textPrice, textTotal, textUnity, textBarcode, textSize, textColor, textNotes, textVat, textVatCelsius, textDisc, textDiscCelsius, textExtra, textExtraCelsius, textBonusQty;
        public ImageView imageDecreased, imagePlus, imageRemove;
        public LinearLayout linearRemove, layoutName, layoutQty, layoutPrice, layoutTotal, layoutUnity, layoutBarcode, layoutSize, layoutColor, layoutNotes, layoutVat, layoutVatCelsius, layoutDisc, layoutDiscCelsius, layoutExtra, layoutExtraCelsius, layoutBonusQty;

        /**
         * With showQtyButtons set the quantity, price and total texts are skipped and keep the
         * background the layout gives them.
         */
        public final void setRowBackground(int color) {
            linearRemove.setBackgroundColor(color);
            textNumber.setBackgroundColor(color);
            textName.setBackgroundColor(color);
            if (!showQtyButtons) {
                textQty.setBackgroundColor(color);
                textPrice.setBackgroundColor(color);
                textTotal.setBackgroundColor(color);
            }
            textUnity.setBackgroundColor(color);
            textBarcode.setBackgroundColor(color);
            textSize.setBackgroundColor(color);
            textColor.setBackgroundColor(color);
            textNotes.setBackgroundColor(color);
            textVat.setBackgroundColor(color);
            textVatCelsius.setBackgroundColor(color);
            textDisc.setBackgroundColor(color);
            textDiscCelsius.setBackgroundColor(color);
            textExtra.setBackgroundColor(color);
            textExtraCelsius.setBackgroundColor(color);
            textBonusQty.setBackgroundColor(color);
        }

        /**
         * Same split as setRowBackground: under showQtyButtons the quantity, price and total texts
         * keep their own colour.
         */
        public final void setRowTextColor(int color) {
            textNumber.setTextColor(color);
            textName.setTextColor(color);
            if (!showQtyButtons) {
                textQty.setTextColor(color);
                textPrice.setTextColor(color);
                textTotal.setTextColor(color);
            }
            textUnity.setTextColor(color);
            textBarcode.setTextColor(color);
            textSize.setTextColor(color);
            textColor.setTextColor(color);
            textNotes.setTextColor(color);
            textVat.setTextColor(color);
            textVatCelsius.setTextColor(color);
            textDisc.setTextColor(color);
            textDiscCelsius.setTextColor(color);
            textExtra.setTextColor(color);
            textExtraCelsius.setTextColor(color);
            textBonusQty.setTextColor(color);
        }

        /**
         * The plus and minus images exist only when showQtyButtons is set, hence the guard; the
         * remove image is always present.
         */
        public final void setButtonsVisibility(int visibility) {
            if (showQtyButtons) {
                imageDecreased.setVisibility(visibility);
                imagePlus.setVisibility(visibility);
            }
            imageRemove.setVisibility(visibility);
        }
    }

    /**
     * Entry point for showing a bill. It copies display and behaviour flags from the account
     * settings, clears the selection and the removed-lines list, takes the row colours, and then
     * has fillItems load the stored lines of orderGuid. itemsFromMenu is passed with an additional
     * count of 0, so fillItems appends none of them.
     */
    public final void loadItems(InvoiceLine[] itemsFromMenu, String orderGuid, int layoutId, String priceListGuid, boolean readOnly, AccountSettings settings, boolean quantityButtons, boolean isTableLocked) throws Exception {
        // Reset here; fillItems recomputes it from the stored orders when it loads them.
        currentOrder = 1;

        this.showQtyButtons = quantityButtons;
        this.readOnly = readOnly;
        // Sets quantityLocked, which getView uses to stop highlighting new lines short of stock;
        // qtyLocked, which hides the buttons, is not touched here.
        this.quantityLocked = isTableLocked;
        // Prices can be edited only when the account allows price changes and AppSettings.canView
        // grants "allow_price_change"; ScalePriceClickListener checks this flag.
        this.priceEditable = settings.allowPriceChange && AppSettings.canView("allow_price_change");
        if (AppSettings.appType == 9) {
            actionsVisible = false;
            showTotal = false;
        }
        // lastRowIndex -1 means no line has been marked removed yet; RowClickListener fills
        // rowKeys from index 0.
        selectedRow = -1;
        lastRowIndex = -1;
        this.rowLayoutId = layoutId;
        unitsEnabled = settings.showUnity;
        hasSpecialFlag = settings.showBarcode;
        showSize = settings.showSize;
        showColor = settings.showColor;

        showNotes = settings.showNotes;
        showVat = settings.showVat;
        showVatCelsius = settings.showVatCelsius;
        showBonusQty = settings.showBonusQty;
        showDisc = settings.showDisc;
        showDiscCelsius = settings.showDiscCelsius;
        showExtra = settings.showExtra;
        showExtraCelsius = settings.showExtraCelsius;

        vatInclusive = settings.vatInclusive;
        lockedRows = settings.lockedRows;
        allowZeroQty = settings.allowZeroQty;
        canCancel = settings.canCancel;
        reverseMode = settings.reverseMode;

        this.priceListGuid = priceListGuid;

        // Row colours are reread on every load, so a change of the colour settings shows up the
        // next time a bill is opened.
        costGuid = AppDatabase.getRowColor();
        defaultStoreIndex = AppDatabase.getSelectedRowColor();

        fillItems(itemsFromMenu, 0, orderGuid, priceListGuid, true);
    }

    /**
     * Checks every kept line in order and stops at the first problem, showing its message and
     * returning false; lines marked removed are skipped. The stock check runs first and only when
     * checkQty is set.
     */
    public final boolean validate() {
        if (checkQty && !checkStockNotNegative()) {
            return false;
        }
        for (int i = 0; i < rowCount; i = i + 1) {
            if (indexOfMaterial(items[i].lineGuid) != -1) {
                continue;
            }
            // A unit factor of zero or below is refused; fillItems turns a stored Fact of 0 into
            // 1, so loaded lines pass this unless the material's factor is negative.
            if (items[i].unitFactor <= 0.0) {
                AppDatabase.showMessage(AppDatabase.getString(R.string.mes_there_error_unit) + " " + items[i].itemCode);
                return false;
            }

            // A negative price is always refused; negative Disc, Extra or discountRate are refused
            // only on lines with positive quantity, so return lines with negative quantity may
            // carry them.
            if (items[i].netAmount < 0.0
                    || (items[i].grossAmount < 0.0 && items[i].quantity > 0.0)
                    || (items[i].profitAmount < 0.0 && items[i].quantity > 0.0)
                    || (items[i].quantity > 0.0 && items[i].discountRate < 0.0)) {
                AppDatabase.showMessage(AppDatabase.getString(R.string.mes_there_error_material) + " " + items[i].itemCode);
                return false;
            }

            // Effective unit cost spreads extra minus discount over the quantity, e.g. netAmount
            // 10, profitAmount 4, grossAmount 2 and quantity 2 give 10 + (4 - 2) / 2 = 11. sumQty
            // then adds the base quantities of all kept lines with this material, unit and cost; a
            // sale of 1 and a return of 3 with equal cost sum to -2 and block saving.
            double cost = 0.0;
            if (items[i].quantity != 0) {
                cost = items[i].netAmount + ((items[i].profitAmount - items[i].grossAmount) / items[i].quantity);
            }
            double currentQty = sumQty(items[i].itemName, items[i].status, cost, true);
            if (currentQty < 0) {
                AppDatabase.showMessage(AppDatabase.getString(R.string.mes_invoice_cannot_saved_negative_qty) + " " + items[i].itemCode + ": " + AppSettings.formatQuantity(currentQty, false));
                return false;
            }
            // Notes are limited to 100 characters; exactly 100 still passes.
            if (items[i].remark.length() > 100) {
                AppDatabase.showMessageId(R.string.meg_note_larger_than_100_characters);
                return false;
            }
            // When typeMatTaxSa25 is nonzero, lines whose lineKind is 1 need Extra per unit of at
            // least 25, or 28.75 when computedAmount is negative. For example profitAmount 40 over
            // quantity 2 gives 20 and is refused; lines with zero quantity are not checked.
            if (SettingsActivity.typeMatTaxSa25 != 0) {
                if (items[i].lineKind == 1) {
                    double ratio = 25.0;
                    if (items[i].computedAmount < 0.0) {
                        ratio = 28.75;
                    }
                    if (items[i].quantity != 0 && items[i].profitAmount / items[i].quantity < ratio) {
                        AppDatabase.showMessage(AppDatabase.getString(R.string.meg_tax_less_than_25) + " " + items[i].itemCode);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sums quantity times unit factor over the kept lines whose itemName matches matGuid ignoring
     * case and whose status equals unity. With nested set, only lines with the same per-unit cost,
     * computed as in validate, count. A unit factor of 0 counts as 1, e.g. quantity 3 with factor
     * 12 plus quantity 1 with factor 0 gives 37.
     */
    public final double sumQty(String matGuid, int unity, double cost, boolean nested) {
        double qty = 0.0;
        for (int i = 0; i < rowCount; i++) {
            if (indexOfMaterial(items[i].lineGuid) != -1) {
                continue;
            }
            if (!matGuid.toUpperCase().equals(items[i].itemName.toUpperCase()) || items[i].status != unity) {
                continue;
            }
            if (nested) {
                // only lines with the same unit cost are counted
                double cost2 = 0.0;
                if (items[i].quantity != 0) {
                    cost2 = items[i].netAmount + ((items[i].profitAmount - items[i].grossAmount) / items[i].quantity);
                }
                // Costs are compared as exact doubles; both sides come from the same formula, so
                // lines with equal inputs always match.
                if (cost2 != cost) continue;
            }

            double factor = 1.0;
            if (items[i].unitFactor != 0) {
                factor = items[i].unitFactor;
            }
            qty += items[i].quantity * factor;
        }
        return qty;
    }

    /**
     * Writes the kept lines of the bill to tableName under parentGuid and passes each line's stock
     * change to addStoreQty. Normally clearItems first reverses the stock of the stored rows and
     * deletes them, and every kept line with nonzero quantity is inserted again; in quick-save
     * mode the stored rows stay and only the lines flagged isDeleted are inserted.
     */
    public final void saveItems(final String parentGuid) throws Exception {
        // in quick-save mode the stored lines are kept and only the lines added now are inserted
        boolean swapIdMode = (AppSettings.appType == 2 || AppSettings.appType == 3 || AppSettings.appType == 5) && !SettingsActivity.isAllowModifyAfterPrinting && SettingsActivity.isSaveOrdersQuickly;
        // Quick-save mode needs appType 2, 3 or 5, modifying after printing switched off and quick
        // saving of orders switched on.
        if (!swapIdMode) {
            clearItems(parentGuid);
        }

        String commandSql = " insert into " + tableName +
                "  (Number, NumberOrder, GUID, MaterialGUID, Price, Qty, VAT, VATInclusive, VATExclusive, VatCelsius, VatGUID, IndexOffer, Notes, Size, Color, Printer, Unity, Disc, DiscCelsius, Extra, ExtraCelsius, BonusQty, TotalFinal, ParentGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        ArbDbStatement db_statement = AppDatabase.getPosDb().compileStatement(commandSql);
        // Stock moves by sign times base quantity: with reverseMode 1 a line of quantity 2 and
        // unit factor 6 adds 12, with any other mode it removes 12.
        boolean canSave = reverseMode == 1;
        int sign = canSave ? 1 : -1;
        double vat, exclusiveVat, inclusiveVat;

        for (int i = 0; i < rowCount; i++) {
            if (indexOfMaterial(items[i].lineGuid) != -1) {
                continue;
            }

            // Zero-quantity lines are never stored, so they vanish from the bill on the next load.
            if (items[i].quantity == 0 || (swapIdMode && !items[i].isDeleted)) {
                continue;
            }

            // VAT with the sign of the quantity is exclusive, the opposite sign is inclusive
            if (items[i].quantity > 0.0) {
                // For a positive quantity, baseAmount 1.5 is stored as exclusive 1.5 and inclusive
                // 0, while baseAmount -1.5 gives inclusive 1.5. For a negative quantity,
                // baseAmount -1.5 gives exclusive -1.5 and baseAmount 1.5 gives inclusive -1.5.
                vat = items[i].baseAmount;
                exclusiveVat = 0.0;
                if (vat > 0.0) {
                    exclusiveVat = vat;
                }

                inclusiveVat = 0.0;
                if (vat < 0.0) {
                    inclusiveVat = (vat) * (-1.00);
                }
            } else if (items[i].quantity < 0.0) {
                vat = items[i].baseAmount;
                exclusiveVat = 0.0;
                if (vat < 0.0) {
                    exclusiveVat = vat;
                }
                inclusiveVat = 0.0;
                if (vat > 0.0) {
                    inclusiveVat = (vat) * (-1.00);
                }
            } else {
                exclusiveVat = 0.0;
                inclusiveVat = 0.0;
            }

            // The 24 bind indexes follow the column list of commandSql one for one, so a column
            // added or moved there needs the binds renumbered. Number takes itemType and
            // NumberOrder takes quantityUnit.
            db_statement.bindInt(1, items[i].itemType);
            db_statement.bindInt(2, items[i].quantityUnit);

            db_statement.bindGuid(3, items[i].lineGuid);
            db_statement.bindGuid(4, items[i].itemName);
            // Money columns are scaled by getUnitFactor and the quantity columns by the line's
            // unitFactor, and fillItems divides both back. A netAmount of 5 with a rate of 3 is
            // stored as 15 and reads back as 5. The percent columns VatCelsius, DiscCelsius and
            // ExtraCelsius are stored unscaled.
            db_statement.bindDouble(5, items[i].netAmount * getUnitFactor());
            db_statement.bindDouble(6, items[i].quantity * (items[i].unitFactor));
            db_statement.bindDouble(7, items[i].baseAmount * getUnitFactor());
            db_statement.bindDouble(8, inclusiveVat * getUnitFactor());
            db_statement.bindDouble(9, exclusiveVat * getUnitFactor());
            db_statement.bindDouble(10, items[i].computedAmount);
            db_statement.bindGuid(11, items[i].parentGuid);
            db_statement.bindInt(12, items[i].batchNo);
            db_statement.bindStr(13, items[i].remark);
            db_statement.bindStr(14, items[i].serialCode);
            db_statement.bindStr(15, items[i].lotCode);
            db_statement.bindInt(16, items[i].lineIndex);
            db_statement.bindInt(17, items[i].status);

            db_statement.bindDouble(18, items[i].grossAmount * getUnitFactor());
            db_statement.bindDouble(19, items[i].costPrice);
            db_statement.bindDouble(20, items[i].profitAmount * getUnitFactor());
            db_statement.bindDouble(21, items[i].subtotal);
            db_statement.bindDouble(22, items[i].taxAmount * items[i].unitFactor);
            // TotalFinal receives discountRate scaled by the same rate as the other amounts.
            db_statement.bindDouble(23, items[i].discountRate * getUnitFactor());
            db_statement.bindGuid(24, parentGuid);
            db_statement.executeInsert();

            // Moves stock for the store returned by screen.getSelectedGuid(), once per inserted
            // line; the last argument is the negated bonus quantity in base units.
            AppDatabase.addStoreQty(items[i].itemName, screen.getSelectedGuid(), sign * (items[i].quantity * items[i].unitFactor), (items[i].taxAmount * items[i].unitFactor) * (-1.00));
        }
    }

    /**
     * Appends the current kept lines to an existing bill as one new order and adds their value to
     * the Pos header. Lines with zero quantity or isNew are left out, any stored row with the same
     * GUID is deleted before its line is inserted, and the header update ends the method; this
     * path does not call addStoreQty.
     */
    public final void saveItemsWithTotals(String billGuid) throws Exception {
        String maxSql = " select Max(Number) as Number, Max(NumberOrder) as NumberOrder from " + tableName + " where ParentGUID = '" + billGuid + "' ";
        ArbDbCursor cursor = null;
        // New lines continue after the stored numbering, e.g. a stored maximum Number of 5 and
        // NumberOrder of 2 gives rows 6, 7 and onwards in order 3. With no cursor row the counters
        // start at 0 and 1.
        int index = 0;
        int count = 1;
        try {
            cursor = AppDatabase.getPosDb().rawQuery(maxSql);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                index = cursor.getInt("Number");
                count = cursor.getInt("NumberOrder");
                count += 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Twenty columns: unlike saveItems there is no IndexOffer, Size, Color or TotalFinal, and
        // Price, VAT, Disc and Extra are stored without the rate scaling, while the inclusive and
        // exclusive VAT still use getUnitFactor.
        String sql = " insert into " + tableName +
                "  (Number, NumberOrder, GUID, MaterialGUID, Price, Qty, VAT, VatInclusive, VatExclusive, VATCelsius, VatGUID, Notes, Printer, Unity, Disc, DiscCelsius, Extra, ExtraCelsius, BonusQty, ParentGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        ArbDbStatement db_statement = AppDatabase.getPosDb().compileStatement(sql);
        double total = 0.0;
        double inclusiveVat = 0.0;
        double exclusiveVat;
        double vat;
        for (int i = 0; i < rowCount; i++) {
            if (indexOfMaterial(items[i].lineGuid) != -1) {
                continue;
            }
            if (items[i].quantity == 0.0 || items[i].isNew) {
                continue;
            }

            if (items[i].quantity > 0.0) {
                vat = items[i].baseAmount;

                exclusiveVat = 0.0;
                if (vat > 0.0) {
                    exclusiveVat = vat;
                }

                inclusiveVat = 0.0;
                if (vat < 0.0) {
                    inclusiveVat = (vat) * (-1.00);
                }
            } else if (items[i].quantity < 0.0) {
                vat = items[i].baseAmount;

                exclusiveVat = 0.0;
                if (vat < 0.0) {
                    exclusiveVat = vat;
                }

                inclusiveVat = 0.0;
                if (vat > 0.0) {
                    inclusiveVat = (vat) * (-1.00);
                }
            } else {
                exclusiveVat = 0.0;
            }

            // Deleting by GUID first makes re-saving a line replace its row instead of storing it
            // twice.
            AppDatabase.getPosDb().execSQL("delete from " + tableName + " where GUID = '" + items[i].lineGuid + "'");

            db_statement.bindInt(1, ++index);
            db_statement.bindInt(2, count);
            db_statement.bindGuid(3, items[i].lineGuid);

            db_statement.bindGuid(4, items[i].itemName);
            db_statement.bindDouble(5, items[i].netAmount);
            db_statement.bindDouble(6, items[i].quantity * (items[i].unitFactor));
            db_statement.bindDouble(7, items[i].baseAmount);
            db_statement.bindDouble(8, inclusiveVat * getUnitFactor());
            db_statement.bindDouble(9, exclusiveVat * getUnitFactor());
            db_statement.bindDouble(10, items[i].computedAmount);

            db_statement.bindGuid(11, items[i].parentGuid);
            db_statement.bindStr(12, items[i].remark);
            db_statement.bindInt(13, items[i].lineIndex);
            db_statement.bindInt(14, items[i].status);

            db_statement.bindDouble(15, items[i].grossAmount);
            db_statement.bindDouble(16, items[i].costPrice);
            db_statement.bindDouble(17, items[i].profitAmount);
            db_statement.bindDouble(18, items[i].subtotal);
            db_statement.bindDouble(19, items[i].taxAmount * items[i].unitFactor);

            db_statement.bindGuid(20, billGuid);
            db_statement.executeInsert();

            // amount added to the bill totals
            total += (items[i].netAmount * items[i].quantity) + items[i].profitAmount - items[i].grossAmount;
            // Only positive VAT is added to the running total. For example price 10, quantity 2,
            // Extra 1, Disc 3 and baseAmount 2 add 20 + 1 - 3 + 2 = 20.
            vat = items[i].baseAmount;
            if (vat > 0.0) {
                total += vat;
            }
            inclusiveVat = 0.0;
        }

        // On MSSQL the header is recalculated by the stored procedure and the summed total is not
        // used. Both branches end in text that the appended "2" completes: as the procedure's
        // second argument, or as the StateBill bound of the update.
        if (AppDatabase.getPosDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
            sql = " execute proPosRecalculateTotal '" + billGuid + "'" + " , ";
        } else {
            // The header is raised only while the bill has no payment, discount, extra or tax, is
            // not exported and its StateBill is below 2; otherwise the lines are stored but the
            // totals stay as they were.
            sql = " update Pos set Total = Total + " + Double.toString(total) + " , TotalFinal = TotalFinal + " + Double.toString(total) + " , TotalNet = TotalNet + " + Double.toString(total) + ", DeviceSave = " + Integer.toString(AppDatabase.getDeviceNumber()) + ", ModifiedDate = '" + AppDatabase.getDateTimeNow() + "'";
            sql += "  where GUID = '" + billGuid + "'" + " and Payment = 0 and Disc = 0 and Extra = 0 and Tax = 0 and IsExport = 0 and StateBill < ";
        }
        sql += Integer.toString(2);
        AppDatabase.getPosDb().execSQL(sql);
    }

    /**
     * Rebuilds items in one of three ways and then appends the menu lines. With the zero GUID
     * constant as billGuid, or hasDiscountRow set, stored lines are ignored and the array holds
     * only the added slots. When not loading, the first rowStart lines are kept and the array
     * grows; when loading, the stored rows of billGuid are read from tableName.
     */
    public final void fillItems(InvoiceLine[] itemsFromMenu, int additionalItemsCount, String billGuid, String priceListGuid, boolean isLoading) throws Exception {
        this.priceListGuid = priceListGuid;
        int start_index = -1;
        if (billGuid.equals("00000000-0000-0000-0000-000000000000") || hasDiscountRow) {
            rowCount = additionalItemsCount;
            items = new InvoiceLine[additionalItemsCount];
        } else {
            // Only the first rowStart lines survive, copied field by field through clone into a
            // larger array; lines appended by an earlier call are dropped. isModified and
            // isDeleted are not copied, so the kept lines take InvoiceLine's defaults for them.
            if (!isLoading) {
                // keep the current lines and make room for the added ones
                InvoiceLine[] clone = new InvoiceLine[rowStart];
                for (int i = 0; i < rowStart; i = i + 1) {
                    clone[i] = new InvoiceLine();
                    clone[i].itemType = items[i].itemType;
                    clone[i].quantityUnit = items[i].quantityUnit;
                    clone[i].lineGuid = items[i].lineGuid;
                    clone[i].itemName = items[i].itemName;
                    clone[i].itemCode = items[i].itemCode;
                    clone[i].quantity = items[i].quantity;
                    clone[i].unitFactor = items[i].unitFactor;
                    clone[i].netAmount = items[i].netAmount;
                    clone[i].remark = items[i].remark;
                    clone[i].lineIndex = items[i].lineIndex;
                    clone[i].status = items[i].status;
                    clone[i].reference = items[i].reference;
                    clone[i].batchCode = items[i].batchCode;
                    clone[i].serialCode = items[i].serialCode;
                    clone[i].lotCode = items[i].lotCode;
                    clone[i].basePrice = items[i].basePrice;
                    clone[i].parentGuid = items[i].parentGuid;
                    clone[i].lineKind = items[i].lineKind;
                    clone[i].amount = items[i].amount;
                    clone[i].direction = items[i].direction;
                    clone[i].baseAmount = items[i].baseAmount;
                    clone[i].computedAmount = items[i].computedAmount;
                    clone[i].stockLimit = items[i].stockLimit;
                    clone[i].batchNo = items[i].batchNo;
                    clone[i].grossAmount = items[i].grossAmount;
                    clone[i].costPrice = items[i].costPrice;
                    clone[i].profitAmount = items[i].profitAmount;
                    clone[i].subtotal = items[i].subtotal;
                    clone[i].taxAmount = items[i].taxAmount;
                    clone[i].isNew = items[i].isNew;
                    clone[i].discountRate = items[i].discountRate;
                }
                // rowCount is updated inside the array size expression, so getCount already
                // reports the grown size.
                items = new InvoiceLine[rowCount = rowStart + additionalItemsCount];
                for (int i = 0; i < rowStart; i++) {
                    start_index++;
                    // Loaded amounts are divided by getUnitFactor() and saveItems multiplies them
                    // back, so the two sides must stay symmetric. Quantity 24 with Fact 12 loads
                    // as 2, and saveItems writes 2 * 12 = 24 again.
                    items[start_index] = new InvoiceLine();
                    items[start_index].itemType = clone[i].itemType;
                    items[start_index].quantityUnit = clone[i].quantityUnit;
                    items[start_index].lineGuid = clone[i].lineGuid;
                    items[start_index].itemName = clone[i].itemName;
                    items[start_index].itemCode = clone[i].itemCode;
                    items[start_index].quantity = clone[i].quantity;
                    items[start_index].unitFactor = clone[i].unitFactor;
                    items[start_index].netAmount = clone[i].netAmount;
                    items[start_index].remark = clone[i].remark;
                    items[start_index].lineIndex = clone[i].lineIndex;
                    items[start_index].status = clone[i].status;
                    items[start_index].reference = clone[i].reference;
                    items[start_index].batchCode = clone[i].batchCode;
                    items[start_index].serialCode = clone[i].serialCode;
                    items[start_index].lotCode = clone[i].lotCode;
                    items[start_index].basePrice = clone[i].basePrice;
                    items[start_index].lineKind = clone[i].lineKind;
                    items[start_index].parentGuid = clone[i].parentGuid;
                    items[start_index].amount = clone[i].amount;
                    items[start_index].direction = clone[i].direction;
                    items[start_index].baseAmount = clone[i].baseAmount;
                    items[start_index].computedAmount = clone[i].computedAmount;
                    items[start_index].batchNo = clone[i].batchNo;
                    items[start_index].stockLimit = clone[i].stockLimit;
                    items[start_index].grossAmount = clone[i].grossAmount;
                    items[start_index].costPrice = clone[i].costPrice;
                    items[start_index].profitAmount = clone[i].profitAmount;
                    items[start_index].subtotal = clone[i].subtotal;
                    items[start_index].taxAmount = clone[i].taxAmount;
                    items[start_index].isNew = clone[i].isNew;
                    items[start_index].discountRate = clone[i].discountRate;
                }
            } else {
                // Starts at 0 so the loop below can track the highest stored NumberOrder before
                // adding 1.
                currentOrder = 0;

                String namePart = AppDatabase.getNameField();
                String taxPart = AppDatabase.getNameField();
                // One query per load: each stored line joined to its material for name, step,
                // type, unit name, factor and barcode; to the store's inventory and point-of-sale
                // quantities for the selected store; and to the tax. Unity values 1 to 4 pick the
                // second to fifth unit, and any other value uses the base unit with factor 1. Rows
                // come back ordered by Number and NumberOrder.
                String sql = "" +
                        " select it.Number as Number, it.NumberOrder as NumberOrder, Materials.IncQty " +
                        " , Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse " +
                        " , it.Printer, it.VAT, it.VATCelsius, it.IndexOffer, it.GUID as GUID, it.MaterialGUID as MaterialGUID, Materials." + namePart + " as MaterialName, it.Price as Price, it.Qty as Qty, it.Notes as Notes " +
                        " , it.Unity as UnityID " +
                        " ,case it.Unity " +
                        "   When 1 then Materials.Unit2 " +
                        "   When 2 then Materials.Unit3 " +
                        "   When 3 then Materials.Unit4 " +
                        "   When 4 then Materials.Unit5 " +
                        "   else Materials.Unity " +
                        " end as UnityName " +
                        " ,case it.Unity " +
                        "   When 1 then Materials.Unit2Fact " +
                        "   When 2 then Materials.Unit3Fact " +
                        "   When 3 then Materials.Unit4Fact " +
                        "   When 4 then Materials.Unit5Fact " +
                        "   else 1 " +
                        " end as Fact " +
                        " ,case it.Unity " +
                        "   When 1 then Materials.Barcode2 " +
                        "   When 2 then Materials.Barcode3 " +
                        "   When 3 then Materials.Barcode4 " +
                        "   When 4 then Materials.Barcode5 " +
                        "   else Materials.Barcode " +
                        " end as Barcode " +
                        " , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID " +
                        " , Coalesce(Taxes." + taxPart + ", '') as TaxName " +
                        " , Coalesce(Taxes.Price, 0) as TaxPrice " +
                        " , Coalesce(Taxes.Type, 0) as TaxType " +
                        " , it.Disc, it.DiscCelsius, it.Extra, it.ExtraCelsius, it.BonusQty " +
                        " , it.VatGUID, Materials.Type as MatType, it.Size as SizeItems, it.Color as ColorItems " +
                        " from " + tableName + " as it " +
                        " inner join Materials on Materials.GUID = it.MaterialGUID " +
                        " left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID and (StoresInventory.StoreGUID = '" + screen.getSelectedGuid() + "') " +
                        " left join StoresPos on StoresPos.MaterialGUID = Materials.GUID and (StoresPos.StoreGUID = '" + screen.getSelectedGuid() + "') " +
                        " left join Taxes on Taxes.GUID = TaxGUID " +
                        " where it.ParentGUID = '" + billGuid + "' " +
                        " order by it.Number, it.NumberOrder ";
                ArbDbCursor cursor = null;
                try {
                    cursor = AppDatabase.getPosDb().rawQuery(sql);
                    // rowStart records how many stored lines were loaded; later non-loading calls
                    // keep exactly that many.
                    rowStart = cursor.getCountRow();
                    rowCount = rowStart + additionalItemsCount;
                    items = new InvoiceLine[rowCount];
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        start_index += 1;

                        items[start_index] = new InvoiceLine();
                        // Rows are renumbered 1, 2, 3 in query order rather than keeping the
                        // stored Number.
                        items[start_index].itemType = start_index + 1;
                        items[start_index].quantityUnit = cursor.getInt("NumberOrder");
                        items[start_index].lineGuid = cursor.getGuid("GUID");
                        items[start_index].itemName = cursor.getGuid("MaterialGUID");
                        items[start_index].itemCode = cursor.getStr("MaterialName");

                        double fact = cursor.getDouble("Fact");

                        // A missing factor counts as 1, so a stored Qty of 10 with Fact 0 loads as
                        // 10 instead of dividing by zero.
                        if (fact == 0.0) fact = 1;

                        items[start_index].quantity = cursor.getDouble("Qty") / fact;
                        items[start_index].unitFactor = fact;
                        // Amounts are divided by the screen rate here and multiplied by it again
                        // in saveItems; getUnitFactor must not return 0 while loading.
                        items[start_index].netAmount = cursor.getDouble("Price") / getUnitFactor();
                        items[start_index].remark = cursor.getStr("Notes");
                        items[start_index].lineIndex = cursor.getInt("Printer");
                        items[start_index].status = cursor.getInt("UnityID");
                        items[start_index].reference = cursor.getStr("UnityName");
                        items[start_index].batchCode = cursor.getStr("Barcode");
                        items[start_index].serialCode = cursor.getStr("SizeItems");
                        items[start_index].lotCode = cursor.getStr("ColorItems");

                        items[start_index].basePrice = cursor.getDouble("IncQty");
                        // In reverse mode quantities are shown positive whatever sign they were
                        // stored with.
                        if (reverseMode == 1 && items[start_index].quantity < 0) {
                            items[start_index].quantity = items[start_index].quantity * (-1.00);
                        }
                        items[start_index].lineKind = cursor.getInt("MatType");
                        items[start_index].baseAmount = cursor.getDouble("VAT") / getUnitFactor();

                        items[start_index].computedAmount = cursor.getDouble("VATCelsius");
                        items[start_index].batchNo = cursor.getInt("IndexOffer");

                        items[start_index].stockLimit = cursor.getDouble("Warehouse");
                        items[start_index].grossAmount = cursor.getDouble("Disc") / getUnitFactor();
                        items[start_index].costPrice = cursor.getDouble("DiscCelsius");
                        items[start_index].profitAmount = cursor.getDouble("Extra") / getUnitFactor();
                        items[start_index].subtotal = cursor.getDouble("ExtraCelsius");
                        // BonusQty is kept in the line's unit, matching the multiplication by
                        // unitFactor in both save methods.
                        items[start_index].taxAmount = cursor.getDouble("BonusQty") / fact;

                        if (items[start_index].quantityUnit > currentOrder) {
                            currentOrder = items[start_index].quantityUnit;
                        }
                        // With modifying after printing allowed, every loaded line counts as
                        // modified, so getView draws it like a current-order line.
                        if (SettingsActivity.isAllowModifyAfterPrinting) {
                            items[start_index].isModified = true;
                        }

                        // Only in VAT-inclusive mode do loaded lines get their tax fields; the tax
                        // GUID comes from the line's VatGUID, or the material's tax when that is
                        // the zero GUID constant.
                        if (vatInclusive) {
                            items[start_index].amount = cursor.getDouble("TaxPrice");
                            items[start_index].direction = cursor.getInt("TaxType");
                            double price = cursor.getDouble("TaxPrice");
                            int mult = cursor.getInt("TaxType");
                            items[start_index].parentGuid = cursor.getGuid("VatGUID");
                            cursor.getStr("TaxName");
                            if (items[start_index].parentGuid.equals("00000000-0000-0000-0000-000000000000")) {
                                items[start_index].parentGuid = cursor.getGuid("TaxGUID");
                            }
                            // take the tax percent from the material tax when the stored VAT matches it
                            if (items[start_index].computedAmount == 0.0 && price != 0.0 && items[start_index].baseAmount != 0.0) {
                                items[start_index].computedAmount = price;
                                // Tax type 0 is kept as a negative percent, the same convention
                                // loadTaxes and applyTax use and that the 28.75 branches test
                                // through computedAmount < 0.
                                if (mult == 0) {
                                    items[start_index].computedAmount = items[start_index].computedAmount * (-1.00);
                                }

                                // The material's percent is kept only when percentOf of the line
                                // value and that percent matches the stored VAT to two decimals by
                                // AppDatabase.isZero; otherwise computedAmount goes back to 0. The
                                // line value is price times quantity plus Extra minus Disc, e.g.
                                // 10 x 2 + 0 - 0 = 20.
                                double rt = AppDatabase.percentOf(items[start_index].netAmount * items[start_index].quantity + items[start_index].profitAmount - items[start_index].grossAmount, items[start_index].computedAmount);

                                if (!AppDatabase.isZero((rt * 100.00) - (items[start_index].baseAmount * 100.00))) {
                                    items[start_index].computedAmount = 0.0;
                                }
                            }
                        }

                        cursor.moveToNext();
                    }
                    // Makes new lines start a fresh order: stored orders up to 2 give 3, and a
                    // bill with no stored rows gives 1.
                    currentOrder += 1;

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // Menu lines are placed by reference after the existing ones, numbered on from them, put
        // in the current order and flagged isDeleted, the flag getView and quick-save use for
        // lines added now. itemsFromMenu must hold at least additionalItemsCount entries; when it
        // is null the added slots stay null.
        if (itemsFromMenu != null) {
            for (int i = 0; i < additionalItemsCount; i++) {
                start_index++;
                items[start_index] = itemsFromMenu[i];
                items[start_index].itemType = start_index + 1;
                items[start_index].quantityUnit = currentOrder;
                items[start_index].isDeleted = true;
            }
        }
    }

    /**
     * Writes each kept line as "itemType,itemName,quantity,netAmount,reference,remark,;", the
     * format parseItems reads back. Lines marked removed and null slots are left out, and any
     * failure returns an empty string, which onAfterSave treats as nothing to send.
     */
    public final String serialize() {
        String itemsValue = "";
        try {
            for (int i = 0; i < rowCount; i++) {
                if (items[i] != null && indexOfMaterial(items[i].lineGuid) == -1) {
                    itemsValue += Integer.toString(items[i].itemType) + ",";
                    itemsValue += items[i].itemName + ",";
                    itemsValue += Double.toString(items[i].quantity) + ",";
                    itemsValue += Double.toString(items[i].netAmount) + ",";
                    itemsValue += items[i].reference + ",";
                    itemsValue += items[i].remark + ",";
                    itemsValue += ";";
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc267", ex);
            return "";
        }
        return itemsValue;
    }

    /**
     * Step used by the plus and minus buttons: the selected line's basePrice, loaded from the
     * material's IncQty, when nonzero; otherwise SettingsActivity.numberAddQty when nonzero;
     * otherwise 1. With no selection the step is 1.
     */
    public final double getIncQty() {
        if (selectedRow == -1) {
            return 1;
        }

        double inc = 1;
        try {
            if (items[selectedRow].basePrice != 0.0) {
                inc = items[selectedRow].basePrice;
            } else if (SettingsActivity.numberAddQty != 0.0) {
                inc = SettingsActivity.numberAddQty;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc732", ex);
        }

        return inc;
    }

    /**
     * Adds the base-unit quantity of kept lines whose batchNo is 0. With the zero GUID constant as
     * groupGuid every such line counts; otherwise one Materials count per line decides whether its
     * material is in the group or a direct child group and not listed in OffersFormWithout for
     * offerGuid. A failure is logged and the sum so far returned.
     */
    public final double sumOfferQty(String groupGuid, String offerGuid) {
        double qty = 0.0;
        try {
            for (int i = 0; i < rowCount; i++) {
                if (indexOfMaterial(items[i].lineGuid) != -1) {
                    continue;
                }
                if (items[i].batchNo != 0) {
                    continue;
                }
                int matIsOf = 1;
                if (!groupGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    String sql = "select OffersFormWithout.MaterialGUID from OffersFormWithout where OffersFormWithout.ParentGUID = '" + offerGuid + "'";
                    sql = "GUID not in (" + sql + ") and GUID = '" + sqlLiteral(items[i].itemName) + "' and (GroupGUID = '" + groupGuid + "' or GroupGUID in (select GUID from Groups where ParentGUID = '" + groupGuid + "'))";
                    matIsOf = AppDatabase.getDb().getCount("Materials", sql);
                }
                if (matIsOf != 0) {
                    qty += items[i].quantity * items[i].unitFactor;
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc730", e);
        }
        return qty;
    }

    /**
     * Checks in order: view mode 2 forbids editing, the modify-after-printing setting allows it,
     * and otherwise a line is editable when it belongs to the current order, is marked modified or
     * has lineIndex 0. An out-of-range row throws inside the try and ends up as false.
     */
    public final boolean canEdit(int row) {
        try {
            if (viewMode == 2) {
                return false;
            }
            if (SettingsActivity.isAllowModifyAfterPrinting) {
                return true;
            }
            if (items[row].quantityUnit == currentOrder || items[row].isModified || items[row].lineIndex == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc973", e);
        }
        return false;
    }

    /**
     * With checkLines set, the bill may be deleted only while every kept line is still editable
     * (see canEdit: lines sent with an earlier order are not).
     */
    public final boolean canDelete(boolean checkLines) {
        if (!checkLines) {
            return true;
        }
        // Null slots and lines already marked removed do not block deleting the bill.
        for (int i = 0; i < rowCount; i++) {
            if (items[i] == null || indexOfMaterial(items[i].lineGuid) != -1) {
                continue;
            }
            if (!canEdit(i)) {
                return false;
            }
        }
        return true;
    }

    public final void setItemName(String name) {
        itemName = name;
    }

    /**
     * Takes the tax off every line (the reverse of applyTax).
     */
    public final void clearVat() {
        // Null slots are skipped, but lines marked removed and lines from earlier orders lose
        // their tax as well.
        for (int i = 0; i < rowCount; i++) {
            if (items[i] == null) {
                continue;
            }
            items[i].parentGuid = "00000000-0000-0000-0000-000000000000";
            items[i].amount = 0.0;
            items[i].direction = 0;
            items[i].computedAmount = 0.0;
            items[i].baseAmount = 0.0;
        }
        refreshTotals();
    }

    /**
     * Runs one query per line for its material's tax and overwrites the line's tax fields with it;
     * a line whose material has no matching tax keeps its old values. A type-0 tax of 15 becomes
     * computedAmount -15. The list is redrawn once at the end.
     */
    public final void loadTaxes() {
        try {
            for (int pos = 0; pos < rowCount; pos++) {
                if (items[pos] == null) {
                    continue;
                }
                String sql = " select Taxes.GUID as TaxGUID, Taxes.Price as TaxPrice, Taxes.Type as TaxType from Materials " +
                        " inner join Taxes on Taxes.GUID = Materials.TaxGUID ";
                sql += " where Materials.GUID = '" + sqlLiteral(items[pos].itemName) + "'";
                ArbDbCursor cursor = AppDatabase.getDb().rawQuery(sql);
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        items[pos].parentGuid = cursor.getGuid("TaxGUID");
                        items[pos].amount = cursor.getDouble("TaxPrice");
                        items[pos].direction = cursor.getInt("TaxType");
                        if (items[pos].direction == 0) {
                            items[pos].computedAmount = items[pos].amount * -1.00;
                        } else {
                            items[pos].computedAmount = items[pos].amount;
                        }

                        cursor.moveToNext();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc236", e);
        }
    }

    /**
     * Posts the redraw to the UI thread so callers on any thread can use it; notifyDataSetChanged
     * runs before screen.onRefresh. Without a screen it does nothing.
     */
    @Override
    public final void refreshTotals() {
        try {
            if (screen == null) {
                return;
            }
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyDataSetChanged();
                        screen.onRefresh();
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc345", ex);
                    }
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError("Acc218", e);
        }
    }

    /**
     * Writes nothing itself; it only asks the screen to refresh.
     */
    @Override
    public final void saveRows() {
        if (screen != null) {
            screen.onRefresh();
        }
    }

    /**
     * Adds the step from getIncQty to the selected editable line and recomputes its amounts before
     * anything redraws, so the totals shown use the new quantity. It then sends the lines to the
     * customer view, redraws, marks the screen dirty and, for lines with batchNo 0, calls
     * screen.onSave.
     */
    public final void increaseQty() {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (!canEdit(selectedRow)) {
                return;
            }
            items[selectedRow].quantity += getIncQty();
            items[selectedRow].computeAmount(vatInclusive, lockedRows);
            onAfterSave();
            refreshTotals();
            onPriceChanged();
            if (items[selectedRow].batchNo == 0) {
                screen.onSave();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc732", e);
        }
    }

    public final void setItemColor(String stringValue2) {
        if (selectedRow == -1) {
            return;
        }
        try {
            // lotCode is the field shown in the colour column.
            if (canEdit(selectedRow)) {
                items[selectedRow].lotCode = stringValue2;
                refreshTotals();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc729", e);
        }
    }

    // each line is "Number,MaterialGUID,Qty,Price,Unity,Notes,;" as written by serialize()
    public final String parseItems(int currentSelected, String itemsText) {
        // Rebuilds items from text in serialize's format: one pass counts the ';' separators to
        // size the array, a second cuts each line into its six comma-separated fields. Each line
        // gets a fresh GUID and its name from Materials, and quantityUnit takes the row number. It
        // returns the material of row currentSelected, where -1 means row 0, or the zero GUID
        // constant on failure.
        String firstMatGuid = "00000000-0000-0000-0000-000000000000";
        try {
            selectedRow = currentSelected;
            rowCount = 0;
            int c = -1;
            String text = itemsText;

            // Stops when no ';' remains or one sits at position 0, e.g.
            // "1,A,2.0,5.0,pc,,;2,B,1.0,3.0,,,;" counts 2 lines.
            while (text.indexOf(";") > 0) {
                int append_index = text.indexOf(";");
                text = text.substring(append_index + 1, text.length());
                rowCount++;
            }

            items = new InvoiceLine[rowCount];

            String text2 = itemsText;
            while (text2.indexOf(";") > 0) {
                int append_index = text2.indexOf(";");
                String line = text2.substring(0, append_index);
                line = line.trim();
                text2 = text2.substring(append_index + 1, text2.length());
                // Every field, notes included, must be followed by a comma, because each step
                // looks up the next ','.
                append_index = line.indexOf(",");
                String val1 = line.substring(0, append_index);
                val1 = val1.trim();
                int type = ArbConvert.StrToInt(val1);
                line = line.substring(append_index + 1, line.length());
                append_index = line.indexOf(",");
                val1 = line.substring(0, append_index);
                val1 = val1.trim();
                String matGuid = val1;
                line = line.substring(append_index + 1, line.length());
                append_index = line.indexOf(",");
                val1 = line.substring(0, append_index);
                val1 = val1.trim();
                double qty = ArbConvert.StrToDouble(val1);
                line = line.substring(append_index + 1, line.length());
                append_index = line.indexOf(",");
                val1 = line.substring(0, append_index);
                val1 = val1.trim();
                double price = ArbConvert.StrToDouble(val1);
                line = line.substring(append_index + 1, line.length());
                append_index = line.indexOf(",");
                val1 = line.substring(0, append_index);
                val1 = val1.trim();
                String unityStr = val1;
                line = line.substring(append_index + 1, line.length());
                append_index = line.indexOf(",");
                val1 = line.substring(0, append_index);
                val1 = val1.trim();
                String notes = val1;
                c++;
                items[c] = new InvoiceLine();
                items[c].lineGuid = ArbSQLGlobal.newGuid();
                items[c].itemType = type;
                items[c].quantityUnit = type;

                items[c].itemName = matGuid;
                items[c].itemCode = AppDatabase.getDb().getValueStr("Materials", AppDatabase.getNameField(), "GUID = '" + sqlLiteral(matGuid) + "'", "");

                items[c].quantity = qty;
                items[c].netAmount = price;
                items[c].reference = unityStr;
                items[c].remark = notes;

                // A caller passing -1 gets the first line's material back.
                if (currentSelected == -1) {
                    currentSelected = 0;
                }

                if (currentSelected == c) {
                    firstMatGuid = matGuid;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc561", ex);
            return "00000000-0000-0000-0000-000000000000";
        }
        return firstMatGuid;
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. a'b becomes a''b;
     * null stays null.
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads one tax by GUID and gives it to every non-null line, lines marked removed and earlier
     * orders included. A tax that is not found, or has price 0, leaves every line unchanged; a
     * type-0 tax is stored as a negative percent.
     */
    public final void applyTax(String defaultTaxGuid) {
        try {
            String sql = " select Taxes.GUID as TaxGUID, Taxes.Price as TaxPrice, Taxes.Type as TaxType from Taxes ";
            sql += " where GUID = '" + defaultTaxGuid + "'";

            ArbDbCursor cursor = AppDatabase.getDb().rawQuery(sql);
            double price = 0.0;
            String guid = "00000000-0000-0000-0000-000000000000";
            int mult = 0;

            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    guid = cursor.getGuid("TaxGUID");
                    price = cursor.getDouble("TaxPrice");
                    mult = cursor.getInt("TaxType");

                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (price == 0) {
                return;
            }

            for (int i = 0; i < rowCount; i++) {
                if (items[i] == null) {
                    continue;
                }
                items[i].parentGuid = guid;
                items[i].amount = price;
                items[i].direction = mult;
                if (items[i].direction == 0) {
                    items[i].computedAmount = (-1.00) * price;
                } else {
                    items[i].computedAmount = price;
                }
            }
            refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc236", e);
        }
    }

    /**
     * Lowers the selected editable line by the step from getIncQty. A quantity of exactly 1 is
     * held unless negative stock is allowed; a result of zero is taken only with allowZeroQty, and
     * a negative result is never taken. E.g. 3 with step 1 gives 2, while 0.5 with step 1 stays
     * 0.5.
     */
    public final void decreaseQty() {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (!canEdit(selectedRow)) {
                return;
            }
            if (items[selectedRow].quantity == 1 && !SettingsActivity.isAllowNegativeStocks) {
                return;
            }
            double original = items[selectedRow].quantity;
            double newQty = original - getIncQty();
            if (allowZeroQty && newQty == 0.0) {
                items[selectedRow].quantity = newQty;
            } else if (newQty > 0.0) {
                items[selectedRow].quantity = newQty;
            }
            // Amounts are recomputed even when the quantity did not change.
            items[selectedRow].computeAmount(vatInclusive, lockedRows);
            onAfterSave();
            refreshTotals();

            if (items[selectedRow].batchNo == 0) {
                screen.onSave();
            }
            // Asks the screen about a line that is negative and has no notes, passing the material
            // GUID.
            if (items[selectedRow].quantity < 0.0 && items[selectedRow].remark.equals("")) {
                screen.onValueChanged(items[selectedRow].itemName);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc731", e);
        }
    }

    /**
     * Adds the text to the selected editable line's notes, joining with " / ", e.g. "no ice" then
     * "lemon" gives "no ice / lemon"; empty text changes nothing.
     */
    public final void appendNote(String app_value) {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (app_value.equals("")) {
                return;
            }
            if (!canEdit(selectedRow)) {
                return;
            }

            if (items[selectedRow].remark.equals("")) {
                items[selectedRow].remark = app_value;
            } else {
                items[selectedRow].remark += " / " + app_value;
            }
            onAfterSave();
            refreshTotals();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc724", ex);
        }
    }

    /**
     * Sets the selected editable line's price and recomputes its amounts before redrawing.
     */
    public final void setPrice(double price) {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (!canEdit(selectedRow)) {
                return;
            }
            items[selectedRow].netAmount = price;
            items[selectedRow].computeAmount(vatInclusive, lockedRows);
            refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc729", e);
        }
    }

    /**
     * Selects and scrolls to the row; the row is not range-checked here, and a failure is only
     * logged.
     */
    public final void selectRow(int row) {
        try {
            selectedRow = row;
            listView.setSelection(row);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc258", ex);
        }
    }

    /**
     * Selects the first line whose GUID matches, scrolls to it and sends the lines to the customer
     * view; no match leaves the selection as it was.
     */
    public final void selectByGuid(String guid) {
        try {
            for (int i = 0; i < rowCount; i++) {
                if (items[i].lineGuid.equals(guid)) {
                    selectedRow = i;
                    listView.setSelection(i);
                    onAfterSave();
                    break;
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc258", ex);
        }
    }

    public final void setSize(String stringValue2) {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (canEdit(selectedRow)) {
                // serialCode is the field shown in the size column.
                items[selectedRow].serialCode = stringValue2;
                refreshTotals();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc729", e);
        }
    }

    /**
     * Derives the quantity from a wanted total, e.g. total 15 at price 2.5 gives 6. With a zero
     * price the quantity stays as it was and the list is only redrawn.
     */
    public final void setTotal(double total) {
        if (selectedRow == -1) {
            return;
        }
        try {
            if (!canEdit(selectedRow)) {
                return;
            }
            if (items[selectedRow].netAmount != 0.0) {
                items[selectedRow].quantity = total / items[selectedRow].netAmount;
                items[selectedRow].computeAmount(vatInclusive, lockedRows);
            }
            refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1099", e);
        }
    }

    // raises the extra per unit to the minimum taxable amount for materials of type 1
    @Override
    public final boolean applyRowDiscount(int index, double qty, double extra, double disc) {
        // Handles only lineKind 1 lines while the tax mode is on and the screen has not set
        // skipTaxMinimum, returning true; otherwise it returns false and leaves the line alone.
        // Mode 2 lifts Extra minus Disc to the per-unit minimum, e.g. quantity 4 with Extra 60
        // gives 15 per unit, below 25, so the net becomes 100. Other modes store Extra minus Disc
        // unchanged.
        int taxMode = SettingsActivity.typeMatTaxSa25;
        if (taxMode != 0 && !screen.skipTaxMinimum) {
            InvoiceLine line = items[index];
            if (line.lineKind == 1) {
                double net = extra - disc;
                if (taxMode == 2 && qty != 0.0) {
                    double ratio;
                    if (line.computedAmount < 0.0) {
                        ratio = 28.75;
                    } else {
                        ratio = 25.0;
                    }
                    if (net / qty < ratio) {
                        net = ratio * qty;
                    }
                }
                line.subtotal = 0.0;
                line.profitAmount = net;
                return true;
            }
        }
        return false;
    }

    /**
     * The price list comes from the screen, not from the priceListGuid that fillItems stores.
     */
    @Override
    public final String getPriceListGuid() {
        return screen.getDefaultGuid();
    }

    /**
     * The screen's rate divides amounts on load and multiplies them on save, so it has to be the
     * same rate at both ends and nonzero.
     */
    @Override
    public final double getUnitFactor() {
        return screen.getDefaultRate();
    }

    /**
     * Only when DbOptions.tableCount is 1 or 4, passes the selected row and serialize's text to
     * sendCustomer1 on the main activity; with no kept lines nothing is sent.
     */
    @Override
    public final void onAfterSave() {
        try {
            if (DbOptions.tableCount != 1 && DbOptions.tableCount != 4) {
                return;
            }
            String billStr = serialize();
            if (billStr.equals("")) {
                return;
            }
            AppContext.mainActivity.sendCustomer1(selectedRow, billStr);
        } catch (Exception e) {
            ArbGlobal.addError("Acc214", e);
        }
    }

    /**
     * Marks the screen dirty; most tap handlers call it after changing a line.
     */
    @Override
    public final void onPriceChanged() {
        if (screen != null) screen.setDirty(true);
    }

    /**
     * Ignores lines whose GUID is empty or the zero GUID constant. A tap on another row only
     * selects it and redraws; a tap on the row already selected opens the edit dialog and marks
     * the screen dirty.
     */
    public final void selectOrEdit(View v) {
        try {
            int pos = (int) v.getTag();
            if (pos < 0) {
                return;
            }
            if (items[pos] == null || items[pos].lineGuid.equals("") || items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                return;
            }
            if (selectedRow != pos) {
                selectedRow = pos;
                refreshTotals();
            } else {
                showEditDialog();
                onPriceChanged();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc069", ex);
        }
    }

    /**
     * Stock is reversed before the delete, while the bill's rows are still in tableName.
     */
    public final void clearItems(String parentGuid) throws Exception {
        String storeGuid = screen.getSelectedGuid();
        AppDatabase.reverseStoreQty(tableName, parentGuid, storeGuid, false, true);
        String query = "delete from " + tableName + " where ParentGUID = '" + parentGuid + "'";
        AppDatabase.getPosDb().execSQL(query);
    }

    /**
     * Handles taps on the quantity column: a nonzero pending amount from the screen becomes the
     * line's quantity, e.g. 2.5 typed then a tap sets 2.5. With no pending amount the tap behaves
     * like the other columns; either way the screen is marked dirty.
     */
    public final class ScaleQtyClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                if (screen == null) {
                    return;
                }
                double v_click = screen.getDefaultAmount();

                if (v_click != 0.0) {
                    int pos = (int) v.getTag();
                    if (pos >= 0) {
                        if (items[pos] != null && !items[pos].lineGuid.equals("") && !items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            items[pos].quantity = v_click;
                            items[pos].computeAmount(vatInclusive, lockedRows);
                            refreshTotals();
                        }
                    }
                } else {
                    selectOrEdit(v);
                }
                onPriceChanged();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc069", ex);
            }
        }
    }

    /**
     * Toggles the tapped editable line between removed and kept by its GUID in rowKeys. Restoring
     * overwrites its slot with the zero GUID constant instead of freeing it, so lastRowIndex only
     * grows until loadItems resets it. E.g. removing a line uses slot 0, restoring clears slot 0,
     * removing it again uses slot 1.
     */
    public final class RowClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                int pos = (int) v.getTag();

                if (!canEdit(pos)) {
                    return;
                }

                selectedRow = pos;
                if (pos >= 0) {
                    if (items[pos] != null) {
                        if (!items[pos].lineGuid.equals("") && !items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            // toggles the line between removed and kept
                            String deleted = items[pos].lineGuid;
                            try {
                                int addIndex = indexOfMaterial(deleted);
                                if (addIndex != -1) {
                                    rowKeys[addIndex] = "00000000-0000-0000-0000-000000000000";
                                } else {
                                    lastRowIndex++;
                                    rowKeys[lastRowIndex] = deleted;
                                }
                            } catch (Exception ex) {
                                ArbGlobal.addError("Acc221", ex);
                            }
                            onAfterSave();

                            refreshTotals();
                            onPriceChanged();
                        }
                    }
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc217", ex);
            }
        }
    }

    /**
     * Name, total, barcode and notes taps, and unit, size or colour taps when those pickers are
     * off, all land in selectOrEdit.
     */
    public final class SelectRowListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            selectOrEdit(v);
        }
    }

    /**
     * Selects the tapped row and reuses increaseQty, so the same canEdit and step rules apply.
     */
    public final class PlusClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                int pos = (int) v.getTag();
                selectedRow = pos;
                increaseQty();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc975", ex);
            }
        }
    }

    /**
     * Selects the tapped row and reuses decreaseQty with its zero and negative rules.
     */
    public final class MinusClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                int pos = (int) v.getTag();
                selectedRow = pos;
                decreaseQty();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc974", ex);
            }
        }
    }

    /**
     * Handles taps on the price column, and only when prices are editable: a nonzero pending
     * amount from the screen becomes the price, otherwise the price dialog opens for that line.
     * Lines with an empty or zero GUID are ignored.
     */
    public final class ScalePriceClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                if (screen == null) {
                    return;
                }
                if (!priceEditable) {
                    return;
                }
                int pos = (int) v.getTag();

                if (pos < 0) {
                    return;
                }

                if (items[pos] == null || items[pos].lineGuid.equals("") || items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    return;
                }
                selectedRow = pos;
                double basePrice = screen.getDefaultAmount();
                if (basePrice != 0.0) {
                    items[pos].netAmount = basePrice;
                    items[pos].computeAmount(vatInclusive, lockedRows);
                    refreshTotals();
                } else {
                    showPriceDialog(screen, items[pos]);
                }
                onPriceChanged();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc219", ex);
            }
        }
    }

    /**
     * Attached to the unit column only when units are shown. It hands the line's material,
     * quantity 1.0 and row to screen.handleMenuItem, and falls back to selectOrEdit when the
     * screen returns false.
     */
    public final class MaterialClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                if (screen == null) {
                    return;
                }
                int pos = (int) v.getTag();

                if (pos < 0) {
                    return;
                }
                if (items[pos] == null || items[pos].lineGuid.equals("") || items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    return;
                }
                selectedRow = pos;
                if (!screen.handleMenuItem(null, items[pos].itemName, 1.0, pos)) {
                    selectOrEdit(v);
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc219", ex);
            }
        }
    }

    /**
     * Looks up the material's SizeGUID; a material without one falls back to selectOrEdit,
     * otherwise the screen gets the size GUID and the material to choose from. The line is checked
     * by its itemName rather than by an empty lineGuid.
     */
    public final class SizeClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                ArbGlobal.addMes("size_click");
                if (screen == null) {
                    return;
                }
                int pos = (int) v.getTag();

                if (pos < 0) {
                    return;
                }
                if (items[pos] == null || items[pos].itemName.equals("") || items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    return;
                }
                selectedRow = pos;
                String sizeGuid = AppDatabase.getDb().getValueGuid("Materials", "SizeGUID", "GUID = '" + sqlLiteral(items[pos].itemName) + "'");
                if (sizeGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    selectOrEdit(v);
                    return;
                }
                screen.onValuesChanged(sizeGuid, items[pos].itemName);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc219", ex);
            }
        }
    }

    /**
     * Same flow as the size picker, using the material's ColorGUID and screen.onPairChanged.
     */
    public final class ColorClickListener implements View.OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            try {
                ArbGlobal.addMes("color_click");
                if (screen == null) {
                    return;
                }
                int pos = (int) v.getTag();

                if (pos < 0) {
                    return;
                }
                if (items[pos] == null || items[pos].itemName.equals("") || items[pos].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    return;
                }
                selectedRow = pos;
                String colorGuid = AppDatabase.getDb().getValueGuid("Materials", "ColorGUID", "GUID = '" + sqlLiteral(items[pos].itemName) + "'");
                if (colorGuid.equals("00000000-0000-0000-0000-000000000000")) {
                    selectOrEdit(v);
                    return;
                }
                screen.onPairChanged(colorGuid, items[pos].itemName);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc219", ex);
            }
        }
    }

}
