/*
 * Backs the list of lines on the bill edit screen. It loads the stored lines of one parent bill,
 * or starts with none, and appends lines passed in by the caller. It binds each row to a holder of
 * text views and handles taps that select a row, open the price or edit dialog, or remove a line.
 * The constructor copies column and colour settings, then calls loadItems once. From then on,
 * items, rowCount, rowStart and selectedRow are state shared by loading, binding, removal and
 * validation. Selection and removal end in refreshTotals, which redraws the list on the UI thread,
 * and removal also calls saveRows so the activity recomputes its totals.
 */
package app.main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillSettings;
import account.db.arbdatabase.InvoiceLine;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The base class's items array, rowCount, rowStart and selectedRow are read and rewritten directly
 * here. rowCount must never exceed items.length, because getView indexes items[position] for every
 * position up to getCount.
 */
public final class BillItemsAdapter extends BaseItemsAdapter {
	
	/**
	 * Same object as the base activity field, kept with its concrete type so this class can call
	 * bill-screen methods such as getStoreGuid and getCurrencyValue.
	 */
	public final BillEditActivity activity2;
	/**
	 * Name of the lines table used in the load query and in deleteItems.
	 */
	public String tableName = "BillItems";
	// Rows are not read from or kept in the database (the local mode of the screen).
	public boolean localOnly = false;
	// The currency GUID of the bill (the price list argument of loadItems).
	public String currentGuid = "00000000-0000-0000-0000-000000000000";
	public String billGuid = "00000000-0000-0000-0000-000000000000";
	public boolean showExtraTax = false;
	// The query reads each line's tax (TaxPrice, TaxType, VatGUID).
	public boolean withTax = false;
	// No warning colour for lines short of stock.
	public boolean hideColors = false;
	/**
	 * Copied from settings.locked. A locked bill never shows the low-stock text colour.
	 */
	public boolean isLocked = false;
	// A tap on the price opens the price dialog.
	public boolean canSelect = true;
	/**
	 * Row backgrounds: odd positions use normalColor, even positions alternateColor, and the
	 * selected row selectedColor. negativeColor is a text colour. The constructor replaces
	 * normalColor, selectedColor and negativeColor, while alternateColor stays white unless custom
	 * colours are set.
	 */
	public int normalColor = Color.WHITE;
	public int alternateColor = Color.WHITE;
	public int selectedColor = Color.LTGRAY;
	public int negativeColor = Color.RED;
	
	public BillItemsAdapter(
			BillEditActivity activity,
			ListView listView,
			InvoiceLine[] lineArray,
			String sourceGuid,
			String billGuid,
			BillSettings settings,
			String tableNameSuffix,
			String currencyGuid,
			boolean isEditing,
			String defaultCostCenterGuid,
			String defaultStoreGuid,
			boolean readOnly,
			boolean selectAll) throws Exception {
		super();
		
		// A non-empty tableNameSuffix replaces the table name whole rather than being appended to
		// it. The argument must be non-null, since equals is called on it directly.
		if (!tableNameSuffix.equals("")) {
			tableName = tableNameSuffix;
		}
		
		localOnly = readOnly;
		this.currentGuid = currencyGuid;
	
		// The column switches are copied once here. getView applies them only when it inflates a
		// new row view, so changing them later affects only rows inflated afterwards.
		this.unitsEnabled = settings.showUnity;
		this.showPriceColumn = settings.showPrice;
		this.showNotes = settings.showNotes;
		this.showVat = settings.showVat;
		this.showVatCelsius = settings.showVatCelsius;
		this.showDisc = settings.showDisc;
		this.showCost = settings.showCost;
		this.showStore = settings.showStore;
		this.showDiscCelsius = settings.showDiscCelsius;
		this.showExtra = settings.showExtra;
		this.showExtraCelsius = settings.showExtraCelsius;
		this.showBonusQty = settings.showBonusQty;
		this.showExtraTax = settings.showExtraTax;
		this.withTax = settings.withTax;
		// The selectAll argument is what switches the low-stock colour off.
		this.hideColors = selectAll;
		
		this.billGuid = billGuid;
		this.isLocked = settings.locked;
		// When isEditing is false, a tap on the price area neither selects the row nor opens the
		// dialog. Taps elsewhere on the row still select it through the list's item listener.
		this.canSelect = isEditing;
		this.listView = listView;
		this.activity2 = activity;
		this.activity = activity;
		
    	normalColor = AppDatabase.getNormalColor();
    	// Either custom colour other than -1 replaces both, and a value left at -1 is the colour
    	// int for opaque white. Example: customNormalColor 0xFFEEEEEE with customAlternateColor -1
    	// gives grey odd rows and white even rows.
    	if (settings.customNormalColor != -1 || settings.customAlternateColor != -1) {
    		normalColor = settings.customNormalColor;
    		alternateColor = settings.customAlternateColor;
    	}
    	selectedColor = AppDatabase.getSelectedColor();
    	negativeColor = activity.getResources().getColor(R.color.arb_db_mat_negative);
		// -1 matches no position, so no row gets selectedColor until one is tapped.
		selectedRow = -1;
		lastRowIndex = -1;
		
		// Initial load with maxStoredGuids 0 and fromDatabase true. Only the stored lines of
		// sourceGuid are read (none for the zero GUID or in local mode), so lineArray is never
		// read here and rowCount equals the number of stored lines.
		loadItems(lineArray, 0, sourceGuid, true, currencyGuid, defaultCostCenterGuid, defaultStoreGuid);

		// A first tap on a row selects it and redraws. A second tap on the already selected row
		// opens the edit dialog. Exceptions are logged, not rethrown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (selectedRow != position) {
						selectedRow = position;
						refreshTotals();
					} 
					else {
						showEditDialog();
					}
				} 
				catch (Exception e) {
					ArbGlobal.addError("Acc041", e);
				}
			}
		});
	}

	/**
	 * Caches the views of one row so recycled rows skip findViewById. removeImage, removeLayout
	 * and priceLayout carry the row position in their tags for the click listeners.
	 */
	public final class ItemViewHolder {
		public TextView numberView;
		public TextView materialView;
		public TextView qtyView;
		public TextView priceView;
		public TextView unityView;
		public TextView notesView;
		public TextView totalView;
		public LinearLayout removeLayout;
		public ImageView removeImage;
		
		public TextView discView;
		public TextView discCelsiusView;
		public TextView extraView;
		public TextView extraCelsiusView;
		public TextView vatView;
		public TextView vatCelsiusView;
		public TextView costView;
		public TextView storeView;
		
		public TextView bonusQtyView;
		
		public LinearLayout priceLayout;
		
		/**
		 * Sets the text colour of all sixteen text views. The holder must come from getView, which
		 * fills each of them.
		 */
		public final void setRowTextColor(int newColor) {
			numberView.setTextColor(newColor);
			materialView.setTextColor(newColor);
			qtyView.setTextColor(newColor);
			priceView.setTextColor(newColor);
			unityView.setTextColor(newColor);
			totalView.setTextColor(newColor);
			notesView.setTextColor(newColor);
			vatView.setTextColor(newColor);
			vatCelsiusView.setTextColor(newColor);
			discView.setTextColor(newColor);
			discCelsiusView.setTextColor(newColor);
			extraView.setTextColor(newColor);
			extraCelsiusView.setTextColor(newColor);
			bonusQtyView.setTextColor(newColor);
			costView.setTextColor(newColor);
			storeView.setTextColor(newColor);
		}
		/**
		 * removeLayout is coloured too, so the remove area matches the row. removeImage and
		 * priceLayout are not recoloured.
		 */
		public final void setRowBackground(int newColor) {
			removeLayout.setBackgroundColor(newColor);
			numberView.setBackgroundColor(newColor);
			materialView.setBackgroundColor(newColor);
			qtyView.setBackgroundColor(newColor);
			priceView.setBackgroundColor(newColor);
			unityView.setBackgroundColor(newColor);
			totalView.setBackgroundColor(newColor);
			notesView.setBackgroundColor(newColor);
			vatView.setBackgroundColor(newColor);
			vatCelsiusView.setBackgroundColor(newColor);
			discView.setBackgroundColor(newColor);
			discCelsiusView.setBackgroundColor(newColor);
			extraView.setBackgroundColor(newColor);
			extraCelsiusView.setBackgroundColor(newColor);
			bonusQtyView.setBackgroundColor(newColor);
			costView.setBackgroundColor(newColor);
			storeView.setBackgroundColor(newColor);
		}
	}
	/**
	 * Binds one row: it builds or reuses a holder, fills the texts from items[position], attaches
	 * fresh listeners, and picks the text and background colours. Exceptions are logged, and the
	 * view is returned as far as it was bound.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		try {
			LayoutInflater inflater = activity2.getLayoutInflater();
			ItemViewHolder holder;
			
	        // A view is inflated and styled only when the list offers none to recycle. The column
	        // visibility set below is therefore fixed per view at inflation.
	        if (convertView == null) {
        		holder = new ItemViewHolder();
	            convertView = inflater.inflate(R.layout.box_details_bill, null);
	            
	            holder.numberView = (TextView) convertView.findViewById(R.id.textNumberAdapter);
	            AppDatabase.styleTextView(holder.numberView);
	            
	            holder.materialView = (TextView) convertView.findViewById(R.id.textMaterialAdapter);
	            AppDatabase.styleTextView(holder.materialView);
	            
	            holder.qtyView = (TextView) convertView.findViewById(R.id.textQtyAdapter);
	            AppDatabase.styleTextView(holder.qtyView);
	            
	            holder.priceView = (TextView) convertView.findViewById(R.id.textPriceAdapter);
	            AppDatabase.styleTextView(holder.priceView);
	            
	            holder.totalView = (TextView) convertView.findViewById(R.id.textTotalAdapter);
	            AppDatabase.styleTextView(holder.totalView);
	            
	            holder.unityView = (TextView) convertView.findViewById(R.id.textUnityAdapter);
	            AppDatabase.styleTextView(holder.unityView);
	            
	            holder.notesView = (TextView) convertView.findViewById(R.id.textNotesAdapter);
	            AppDatabase.styleTextView(holder.notesView);
	            
	            holder.vatView = (TextView) convertView.findViewById(R.id.textVATAdapter);
	            AppDatabase.styleTextView(holder.vatView);
	            
	            holder.vatCelsiusView = (TextView) convertView.findViewById(R.id.textVATCelsiusAdapter);
	            AppDatabase.styleTextView(holder.vatCelsiusView);
	            
	            holder.discView = (TextView) convertView.findViewById(R.id.textDiscAdapter);
	            AppDatabase.styleTextView(holder.discView);
	            
	            holder.costView = (TextView) convertView.findViewById(R.id.textCostAdapter);
	            AppDatabase.styleTextView(holder.costView);
	            
	            holder.storeView = (TextView) convertView.findViewById(R.id.textStoreAdapter);
	            AppDatabase.styleTextView(holder.storeView);
	            
	            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.layoutPriceAdapter);
	            
	            holder.discCelsiusView = (TextView) convertView.findViewById(R.id.textDiscCelsiusAdapter);
	            AppDatabase.styleTextView(holder.discCelsiusView);
	            
	            holder.extraView = (TextView) convertView.findViewById(R.id.textExtraAdapter);
	            AppDatabase.styleTextView(holder.extraView);
	            
	            holder.extraCelsiusView = (TextView) convertView.findViewById(R.id.textExtraCelsiusAdapter);
	            AppDatabase.styleTextView(holder.extraCelsiusView);
	            
	            holder.bonusQtyView = (TextView) convertView.findViewById(R.id.textBonusQtyAdapter);
	            AppDatabase.styleTextView(holder.bonusQtyView);
	            
	            
	            holder.removeImage = (ImageView) convertView.findViewById(R.id.imageRemoveAdapter);
	                        
	        	// Hides whole column layouts, not just their text views, so hidden columns take no
	        	// width. Turning the price switch off hides both the price column and the total
	        	// column.
	        	if (!unitsEnabled) {
	        		convertView.findViewById(R.id.layoutUnityAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showPriceColumn) {
	        		convertView.findViewById(R.id.layoutPriceAdapter).setVisibility(View.GONE);
	        		convertView.findViewById(R.id.layoutTotalAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showNotes) {
	        		convertView.findViewById(R.id.layoutNotesAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showVat) {
	        		convertView.findViewById(R.id.layoutVATAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showVatCelsius) {
	        		convertView.findViewById(R.id.layoutVATCelsiusAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showDisc) {
	        		convertView.findViewById(R.id.layoutDiscAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showCost) {
	        		convertView.findViewById(R.id.layoutCostAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showStore) {
	        		convertView.findViewById(R.id.layoutStoreAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showDiscCelsius) {
	        		convertView.findViewById(R.id.layoutDiscCelsiusAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showExtra) {
	        		convertView.findViewById(R.id.layoutExtraAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showExtraCelsius) {
	        		convertView.findViewById(R.id.layoutExtraCelsiusAdapter).setVisibility(View.GONE);
	        	}
	        	if (!showBonusQty) {
	        		convertView.findViewById(R.id.layoutBonusQtyAdapter).setVisibility(View.GONE);
	        	}
	            
	            holder.removeLayout = (LinearLayout) convertView.findViewById(R.id.linearRemoveAdapter);
            		            
	        	holder.removeImage.setVisibility(View.VISIBLE);
            		            
	            // The holder is stored on the view so the else branch can reuse it on the next
	            // bind.
	            convertView.setTag(holder);
	        } 
	        else {
	            holder = (ItemViewHolder) convertView.getTag();
	        }
	         
	        // A null slot shows an empty row that still gets remove listeners.
	        if (items[position] != null) {
	        	// itemType holds the 1-based row number assigned by loadItems, so this column
	        	// shows 1, 2, 3 and so on.
	        	holder.numberView.setText(Integer.toString(items[position].itemType));
	        	holder.materialView.setText(items[position].itemCode);        	
	        	
	        	// Lines flagged isDeleted or isModified take the formatRaw branch. loadItems sets
	        	// isDeleted on each line it appends from lineArray, so appended lines are shown
	        	// this way.
	        	if (items[position].isDeleted || items[position].isModified) {
	            	holder.qtyView.setText(FormatUtil.doubleToPlainString(items[position].quantity));
	            	holder.priceView.setText(FormatUtil.formatRaw(items[position].netAmount, true));
	            	// The total is computed at bind time as netAmount times quantity, e.g. 50 × 2
	            	// gives 100.
	            	holder.totalView.setText(FormatUtil.formatRaw((items[position].netAmount * items[position].quantity), true));
	            	holder.vatView.setText(FormatUtil.formatRaw(items[position].baseAmount, true));
	            	holder.vatCelsiusView.setText(FormatUtil.formatRaw(items[position].computedAmount, true));
	            	holder.discView.setText(FormatUtil.formatRaw(items[position].grossAmount, true));
	            	holder.discCelsiusView.setText(FormatUtil.formatRaw(items[position].costPrice, true));
	            	holder.extraView.setText(FormatUtil.formatRaw(items[position].profitAmount, true));
	            	holder.extraCelsiusView.setText(FormatUtil.formatRaw(items[position].subtotal, true));
	            	holder.bonusQtyView.setText(FormatUtil.formatRaw(items[position].taxAmount, true));
	        	}
	        	else {
	            	holder.qtyView.setText(FormatUtil.formatQuantity(items[position].quantity, false));
	            	holder.priceView.setText(FormatUtil.formatAmount(items[position].netAmount, false));
	            	holder.totalView.setText(FormatUtil.formatAmount((items[position].netAmount * items[position].quantity), false));
	            	holder.vatView.setText(FormatUtil.formatAmount(items[position].baseAmount, false));
	            	holder.vatCelsiusView.setText(FormatUtil.formatAmount(items[position].computedAmount, false));
	            	holder.discView.setText(FormatUtil.formatAmount(items[position].grossAmount, false));
	            	holder.discCelsiusView.setText(FormatUtil.formatAmount(items[position].costPrice, false));
	            	holder.extraView.setText(FormatUtil.formatAmount(items[position].profitAmount, false));
	            	holder.extraCelsiusView.setText(FormatUtil.formatAmount(items[position].subtotal, false));
	            	holder.bonusQtyView.setText(FormatUtil.formatAmount(items[position].taxAmount, false));
	        	}
	        	
	        	// note and memo hold the cost-centre and store names read by loadItems. reference
	        	// is the unit name and remark the line notes.
	        	holder.costView.setText(items[position].note);
	        	holder.storeView.setText(items[position].memo);
	        	
	        	holder.unityView.setText(items[position].reference);
	        	holder.notesView.setText(items[position].remark);
	        	
	        	// Listeners are recreated and tags rewritten on every bind, so a recycled remove
	        	// area reports its current position.
	        	holder.removeLayout.setTag(position);
	        	holder.removeLayout.setOnClickListener(new RemoveClickListener());
	        	
	        	holder.removeImage.setTag(position);
	        	holder.removeImage.setOnClickListener(new RemoveClickListener());
	        	
	        	holder.priceLayout.setTag(position);
	        	holder.priceLayout.setOnClickListener(new SelectClickListener());
	        	
	        	// Red text needs all four conditions: the bill is not locked, colours are not
	        	// hidden, the line is flagged isDeleted, and isStockSufficient is false. Any other
	        	// case resets the text to black, which recycled views need.
	        	if (!isLocked && !hideColors && items[position].isDeleted && !items[position].isStockSufficient()) {
	        		holder.setRowTextColor(negativeColor);
	        	}
	        	else {
	        		holder.setRowTextColor(Color.BLACK);
	        	}
	        }
	        else {
	        	holder.numberView.setText("");
	        	holder.materialView.setText("");   
	        	holder.qtyView.setText("");
	        	holder.priceView.setText("");
	        	holder.totalView.setText("");
	        	holder.unityView.setText("");
	        	holder.notesView.setText("");
	        	holder.vatView.setText("");
	        	holder.vatCelsiusView.setText("");
	        	holder.discView.setText("");
	        	holder.discCelsiusView.setText("");
	        	holder.extraView.setText("");
	        	holder.extraCelsiusView.setText("");
	        	holder.bonusQtyView.setText("");
	        	holder.costView.setText("");
	        	holder.storeView.setText("");
	        	
	        	holder.removeLayout.setTag(position);
	        	holder.removeLayout.setOnClickListener(new RemoveClickListener());
	        	
	        	holder.removeImage.setTag(position);
	        	holder.removeImage.setOnClickListener(new RemoveClickListener());
	        }
	        
	        // A row is painted red whenever indexOfMaterial returns something other than -1 for
	        // its lineGuid. This overrides the selection and stripe colours.
	        if (indexOfMaterial(items[position].lineGuid) != -1) {
        		holder.setRowBackground(Color.RED);
        	}
        	else {
		        if (selectedRow == position) {
		        	holder.setRowBackground(selectedColor);
		        }
		        else if (position % 2 == 0) {
		        	holder.setRowBackground(alternateColor);
		        }
		        else {
		        	holder.setRowBackground(normalColor);
		        }
	        }
		}
		catch (Exception e) {
	        ArbGlobal.addError("Acc036", e);
		}
		
        return convertView;
	}
	/**
	 * Rebuilds items and rowCount, then appends the first maxStoredGuids entries of lineArray. The
	 * leading rows come from one of three sources: none (zero-GUID source or local mode), the
	 * first rowStart rows already held (fromDatabase false), or the stored lines of sourceGuid
	 * (fromDatabase true). lineArray must hold at least maxStoredGuids entries, and with 0 it is
	 * not read.
	 */
	public final void loadItems(
			InvoiceLine[] lineArray, 
			int maxStoredGuids, 
			String sourceGuid,
			boolean fromDatabase, 
			String priceListGuid, 
			String costCenterGuid, 
			String storeGuid) throws Exception {
		currentGuid = priceListGuid;
		
		// position where the new lines from lineArray are appended
		int guidIndex = 0;
		
    	// No query runs on this path and rowStart keeps its old value. The array holds only the
    	// lines appended at the end.
    	if (sourceGuid.equals("00000000-0000-0000-0000-000000000000") || localOnly) {
   			rowCount = maxStoredGuids;
   			items = new InvoiceLine[maxStoredGuids];
    	}
    	else {
	    	// Rebuilds from rows already in memory. Only the first rowStart rows survive. Lines
	    	// appended by an earlier call are dropped and replaced by this call's lineArray.
	    	if (!fromDatabase) {
	    		// Fields are copied one by one, so any InvoiceLine field not named here, such as
	    		// isDeleted, isModified and discountRate, is not carried over. Those fields hold
	    		// whatever a new InvoiceLine starts with.
	    		InvoiceLine[] tempArray = new InvoiceLine[rowStart];
	    		for (int i = 0; i < rowStart; i++) {
	    			tempArray[i] = new InvoiceLine();
	    			tempArray[i].itemType = items[i].itemType;
	    			tempArray[i].lineGuid = items[i].lineGuid;
	    			tempArray[i].itemName = items[i].itemName;
	    			tempArray[i].itemCode = items[i].itemCode;
	    			tempArray[i].quantity = items[i].quantity;
	    			tempArray[i].unitFactor = items[i].unitFactor;
	    			tempArray[i].netAmount = items[i].netAmount;
	    			tempArray[i].remark = items[i].remark;
	    			tempArray[i].lineIndex = items[i].lineIndex;
	    			tempArray[i].status = items[i].status;
	    			tempArray[i].reference = items[i].reference;
	    			tempArray[i].batchCode = items[i].batchCode;
	    			tempArray[i].lineKind = items[i].lineKind;
	    			tempArray[i].parentGuid = items[i].parentGuid;
	    			tempArray[i].amount = items[i].amount;
	    			tempArray[i].direction = items[i].direction;
	    			tempArray[i].baseAmount = items[i].baseAmount;
	    			tempArray[i].computedAmount = items[i].computedAmount;
	    			
	    			tempArray[i].stockLimit = items[i].stockLimit;
	    			tempArray[i].grossAmount = items[i].grossAmount;
	    			tempArray[i].costPrice = items[i].costPrice;
	    			tempArray[i].profitAmount = items[i].profitAmount;
	    			tempArray[i].subtotal = items[i].subtotal;
	    			tempArray[i].taxAmount = items[i].taxAmount;
	    			
	    			tempArray[i].note = items[i].note;
	    			tempArray[i].storeGuid = items[i].storeGuid;
	    			tempArray[i].memo = items[i].memo;
	    			tempArray[i].unitGuid = items[i].unitGuid;
	    		}
	    		
	    		// Example: rowStart 3 and maxStoredGuids 2 give five slots, and the last two are
	    		// filled by the loop at the end.
	    		items = new InvoiceLine[rowStart + maxStoredGuids];
	    		rowCount = items.length;
	    		
	    		for (int i = 0; i < rowStart; i++) {
	    			items[i] = new InvoiceLine();
	    			items[i].itemType = tempArray[i].itemType;
	    			items[i].lineGuid = tempArray[i].lineGuid;
	    			items[i].itemName = tempArray[i].itemName;
	    			items[i].itemCode = tempArray[i].itemCode;
	    			items[i].quantity = tempArray[i].quantity;
	    			items[i].unitFactor = tempArray[i].unitFactor;
	    			items[i].netAmount = tempArray[i].netAmount;
	    			items[i].remark = tempArray[i].remark;
	    			items[i].lineIndex = tempArray[i].lineIndex;
	    			items[i].status = tempArray[i].status;
	    			items[i].reference = tempArray[i].reference;
	    			items[i].batchCode = tempArray[i].batchCode;
	    			items[i].lineKind = tempArray[i].lineKind;
	    			items[i].parentGuid = tempArray[i].parentGuid;
	    			items[i].amount = tempArray[i].amount;
	    			items[i].direction = tempArray[i].direction;
	    			items[i].baseAmount = tempArray[i].baseAmount;
	    			items[i].computedAmount = tempArray[i].computedAmount;
	    			
	    			items[i].stockLimit = tempArray[i].stockLimit;
	    			items[i].grossAmount = tempArray[i].grossAmount;
	    			items[i].costPrice = tempArray[i].costPrice;
	    			items[i].profitAmount = tempArray[i].profitAmount;
	    			items[i].subtotal = tempArray[i].subtotal;
	    			items[i].taxAmount = tempArray[i].taxAmount;
	    			
	    			items[i].note = tempArray[i].note;
	    			items[i].storeGuid = tempArray[i].storeGuid;
	    			items[i].memo = tempArray[i].memo;
	    			items[i].unitGuid = tempArray[i].unitGuid;
	    		}
	    		guidIndex = rowStart;
	    	}
	    	else {
				// One result row is returned per stored line of sourceGuid, ordered by Number. The
				// inner join on Materials drops lines whose material row is absent. Warehouse adds
				// the StoresInventory and StoresPos quantities, each 0 when absent. Fact takes
				// Unit2Fact to Unit5Fact for Unity 1 to 4, and 1 for any other value.
				StringBuilder builder = TextUtil.startBuilderWith(TextUtil.startBuilderWith(TextUtil.startBuilderWith(
						" select it.Number as Number " +
						" , Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse " +
						" , it.Printer, it.GUID as GUID, it.MaterialGUID as MaterialGUID, Materials." + AppDatabase.getNameField() + " as MaterialName, it.Price as Price, it.Qty as Qty, it.VAT, it.VATCelsius, it.Notes as Notes " +
						" ,it.Unity as UnityID " +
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
						" end as Fact ",
						" , Coalesce(Cost.GUID, '00000000-0000-0000-0000-000000000000') as CostGUID " +
						" , Coalesce(Cost.").append(AppDatabase.getNameField()).append(", '') as CostName ").toString(),
						" , Coalesce(Stores.GUID, '00000000-0000-0000-0000-000000000000') as StoreGUID " +
						" , Coalesce(Stores.").append(AppDatabase.getNameField()).append(", '') as StoreName ").toString(),
						" , Coalesce(Taxes.GUID, '00000000-0000-0000-0000-000000000000') as TaxGUID " +
						" , Coalesce(Taxes.").append(AppDatabase.getNameField()).append(", '') as TaxName " +
						" , Coalesce(Taxes.Price, 0) as TaxPrice " +
						" , Coalesce(Taxes.Type, 0) as TaxType " +
						" , it.Disc, it.DiscCelsius, it.Extra, it.ExtraCelsius, it.BonusQty " +
						" , it.VatGUID" +
						", Materials.Type as MatType " +
						" from ")
						.append(tableName)
						.append(" as it " +
						" inner join Materials on Materials.GUID = it.MaterialGUID " +
						" left join Taxes on Taxes.GUID = TaxGUID " +
						" left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID and (StoresInventory.StoreGUID = '");
				// The activity's store GUID goes into both stock joins, so Warehouse counts stock
				// in that store only.
				String text = TextUtil.concat(TextUtil.concat(builder.append(activity2.getStoreGuid())
						.append("') " +
						" left join StoresPos on StoresPos.MaterialGUID = Materials.GUID and (StoresPos.StoreGUID = '")
						.append(activity2.getStoreGuid()).append("') ").toString(),
						" left join Cost on Cost.GUID = it.CostGUID "),
						" left join Stores on Stores.GUID = it.StoreGUID ") +
						"  where it.ParentGUID = '" + sourceGuid + "'  order by it.Number ";
				ArbDbCursor cursor = null;
		    	
		        try {
			        cursor = AppDatabase.getDatabase().rawQuery(text);
		        	// rowStart is set only on this path. The in-memory rebuild above reuses it,
		        	// so that path depends on a database load having run first.
		        	rowStart = cursor.getCountRow();
		        	rowCount = rowStart + maxStoredGuids;
		    		
		        	items = new InvoiceLine[rowCount];
		        	
		        	int i = 0;
		            // i is both the array index and, plus one, the row number kept in itemType.
		            cursor.moveToFirst();
		            
		             while (!cursor.isAfterLast()) {
		            	items[i] = new InvoiceLine();
		            	items[i].itemType = (i + 1);
		           	 	items[i].lineGuid = cursor.getGuid("GUID");
		           	 	items[i].itemName = cursor.getGuid("MaterialGUID");
		           	 	items[i].itemCode = cursor.getStr("MaterialName");
		           	 	// Qty is divided by the unit factor, so Qty 24 with Fact 12 gives quantity
		           	 	// 2. A factor of 0 is treated as 1 to avoid dividing by zero.
		           	 	double factor = cursor.getDouble("Fact"); 
		           	 	if (factor == 0) {
			            	factor = 1;
			            }
		           	 	items[i].quantity = cursor.getDouble("Qty") / factor;
		           	 	items[i].unitFactor = factor;
		           	 	
		           	 	// Price, VAT, Disc and Extra are divided by the currency value, while the
		           	 	// VATCelsius, DiscCelsius and ExtraCelsius columns are kept as read.
		           	 	// Example: Price 150 with currency value 3 gives netAmount 50. A currency
		           	 	// value of 0 would make these Infinity or NaN.
		           	 	items[i].netAmount = cursor.getDouble("Price") / getUnitFactor();
		           	 	items[i].remark = cursor.getStr("Notes");
		           	 	items[i].lineIndex = cursor.getInt("Printer");
		           	 	
		           	 	// status keeps the raw Unity index that chose UnityName and Fact in the
		           	 	// query.
		           	 	items[i].status = cursor.getInt("UnityID");
		           	 	items[i].reference = cursor.getStr("UnityName");
		           	 	items[i].lineKind = cursor.getInt("MatType");
		           	 	items[i].baseAmount = cursor.getDouble("VAT") / getUnitFactor();
		           	 	items[i].computedAmount = cursor.getDouble("VATCelsius");
		           	 	
		           	 	items[i].stockLimit = cursor.getDouble("Warehouse");
		           	 	items[i].grossAmount = cursor.getDouble("Disc") / getUnitFactor();
		           	 	items[i].costPrice = cursor.getDouble("DiscCelsius");
		           	 	items[i].profitAmount = cursor.getDouble("Extra") / getUnitFactor();
		           	 	items[i].subtotal = cursor.getDouble("ExtraCelsius");
		           	 	// The bonus quantity is divided by the unit factor like Qty, not by the
		           	 	// currency value.
		           	 	items[i].taxAmount = cursor.getDouble("BonusQty") / factor;
		           	 	
						// storeGuid and note receive the cost-centre columns, while unitGuid and
						// memo receive the store columns. getView's cost and store columns and
						// setAllStores follow this mapping.
						items[i].storeGuid = cursor.getGuid("CostGUID");
		           	 	items[i].note = cursor.getStr("CostName");
		           	 	
		           	 	items[i].unitGuid = cursor.getGuid("StoreGUID");
		           	 	items[i].memo = cursor.getStr("StoreName");
		           	 	
		           	 	
		           	 	// A cost centre or store equal to the default passed in is cleared to the
		           	 	// zero GUID and an empty name. The comparison ignores case, and
		           	 	// costCenterGuid and storeGuid must be non-null.
		           	 	if (items[i].storeGuid.toUpperCase().equals(costCenterGuid.toUpperCase())) {
		           	 		items[i].storeGuid = "00000000-0000-0000-0000-000000000000";
		           	 		items[i].note = "";
		           	 	}

		           	 	if (items[i].unitGuid.toUpperCase().equals(storeGuid.toUpperCase())) {
		           	 		items[i].unitGuid = "00000000-0000-0000-0000-000000000000";
		           	 		items[i].memo = "";
		           	 	}
		           	 	
		           	 	// Tax columns are read only when withTax is set. Otherwise amount,
		           	 	// direction and parentGuid keep what a new InvoiceLine holds.
		           	 	if (withTax) {
		           	 		items[i].amount = cursor.getDouble("TaxPrice");
		           	 		items[i].direction = cursor.getInt("TaxType");
		           	 		
		           	 		double taxPrice = cursor.getDouble("TaxPrice");
		           	 		int taxType = cursor.getInt("TaxType");
		           	 		
		           	 		items[i].parentGuid = cursor.getGuid("VatGUID");
		           	 		cursor.getStr("TaxName");
		           	 		
		           	 		// A line with no stored VatGUID falls back to the tax joined on
		           	 		// TaxGUID, which the query turns into the zero GUID when no tax row
		           	 		// matched.
		           	 		if (items[i].parentGuid.equals("00000000-0000-0000-0000-000000000000")) {
		           	 			items[i].parentGuid = cursor.getGuid("TaxGUID");
		           	 		}

		           	 		// take the VAT rate from the tax when the stored one is missing, and keep it only if it reproduces the stored VAT
		            	    if (items[i].computedAmount == 0 && taxPrice != 0 && items[i].baseAmount != 0) {
			           	 		items[i].computedAmount = taxPrice;
			           	 		// A TaxType of 0 makes the rate negative.
			           	 		if (taxType == 0) {
			           	 			items[i].computedAmount *= -1;
			           	 		}
			           	 		
			           	 		// The base passed to computeTaxAmount is net × quantity + extra −
			           	 		// discount, e.g. 50 × 2 + 5 − 10 = 95. The result is compared with
			           	 		// the stored VAT in hundredths through isZeroDifference.
			           	 		double netAmnt = AppDatabase.computeTaxAmount(items[i].netAmount * items[i].quantity + items[i].profitAmount - items[i].grossAmount, items[i].computedAmount);
			           	 		
			           	 		if (!AppDatabase.isZeroDifference(netAmnt * 100.0 - items[i].baseAmount * 100.0)) {
			           	 			items[i].computedAmount = 0.0;
			           	 		}
			           	 	}
		           	 	}	
		           	 	
		           	 	cursor.moveToNext();
		           	 	i++;
		            }
		             // guidIndex now points at the first slot after the loaded rows, where the
		             // appended lines go.
		             guidIndex = i;
		        }
		        finally {
		        	// Closing in finally releases the cursor even when a read fails; the exception
		        	// still reaches the caller.
		        	if (cursor != null) {
		        		cursor.close();
		        	}
		        }
	    	}
    	}
	    	
    	// The appended lines are the caller's own objects, so setting isDeleted also changes the
    	// caller's array entries. itemType is renumbered to follow the loaded rows: with 3 loaded
    	// rows, lineArray[0] becomes row 4.
    	for (int i = 0; i < maxStoredGuids; i++) {
	    	items[guidIndex] = lineArray[i];
	    	items[guidIndex].itemType = (guidIndex + 1);
	    	lineArray[i].isDeleted = true;
	    	guidIndex++;
    	}
    	
	}
	
	/**
	 * The list sees rowCount rather than items.length. loadItems and removeItem keep the two
	 * equal.
	 */
	@Override public int getCount() {
		return rowCount;
	}
	/**
	 * Returns the boxed position, not the InvoiceLine.
	 */
	@Override public Object getItem(int position) {
		return position;
	}
	@Override public long getItemId(int position) {
		return position;
	}	
	
	/**
	 * Handles a tap on a row's price area. It checks that editing is allowed and that the row
	 * holds a real line, then selects the row, redraws and opens the price dialog.
	 */
	public final class SelectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {				
				if (!canSelect) {
					return;
				}	
				
				BillEditActivity currActivity = activity2;
				
				if (currActivity == null) {
					return;
				}	
				
				// The tag is the position set in getView. A view without an Integer tag throws
				// here, and the error is logged.
				final int index = (Integer)v.getTag();
				
				if (index < 0) { 
					return;
				}	
				
				// Empty slots and lines whose lineGuid is empty or the zero GUID are ignored.
				if (items[index] == null || items[index].lineGuid.equals("") ||	items[index].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
					return;
				}

				selectedRow = index;
                refreshTotals();
                
				showPriceDialog(currActivity, items[index]);
            
			}
			catch (Exception e) {
				ArbGlobal.addError("Acc219", e);
			}	
	    }
	}
	/**
	 * Handles a tap on the remove area or icon. It applies the same guards on position and
	 * lineGuid, then removes the line, redraws, and asks the activity to recompute its totals
	 * through saveRows.
	 */
	public final class RemoveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {				
				final int index = (Integer)v.getTag();
				if (index < 0) { 
					return;
				}
				if (items[index] == null || items[index].lineGuid.equals("") ||	items[index].lineGuid.equals("00000000-0000-0000-0000-000000000000")) {
					return;
				}
				removeItem(items[index].lineGuid);
				
                refreshTotals();
                saveRows();            
			}
			catch (Exception e) {
				ArbGlobal.addError("Acc217", e);
			}	
	    }
	}
	
	@Override public String getPriceListGuid(){
		return activity2.getCurrencyGuid();
	}
	/**
	 * Both overrides read the bill screen's currency at call time, so loadItems divides by the
	 * currency value in effect when it runs.
	 */
	@Override public double getUnitFactor() {
		return activity2.getCurrencyValue();
	}
	/**
	 * Counts lines with a non-zero quantity, skipping any whose lineGuid indexOfMaterial finds. An
	 * exception stops the loop, and the partial count is returned after logging.
	 */
	@Override public int countNonEmptyRows() {
		int counter = 0;
		try {
			for (int i = 0; i < rowCount; i++) {
				if (indexOfMaterial(items[i].lineGuid) == -1) {	
					if (items[i].quantity != 0.0) {				
						counter++;
					}					
				}
			}
		}
		catch (Exception e) {
	        ArbGlobal.addError("Acc680", e);
		}
		return counter;
	}
	
	/**
	 * notifyDataSetChanged is posted to the UI thread, so this may be called from any thread. When
	 * called off the UI thread, the redraw happens after this returns.
	 */
	@Override public void refreshTotals() {
		try {
			activity2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						notifyDataSetChanged();								
					}
					catch (Exception e) {
			            ArbGlobal.addError("Acc345", e);
					}
				}
			});
		}
		catch (Exception e) {
            ArbGlobal.addError("Acc218", e);
		}
	}
	
	/**
	 * Delegates to the activity's refreshTotals; onPriceChanged goes through the same call.
	 */
	@Override public void saveRows() {
		activity2.refreshTotals();
	}
	
	@Override public void onPriceChanged() {
		saveRows();
	}
	
	/**
	 * Checks, in order, each line that indexOfMaterial does not find, and stops at the first
	 * failure with one error and false. A line fails on a unitFactor of 0 or less, a negative net,
	 * discount or extra amount, a positive quantity with a negative discountRate, or notes over
	 * 100 characters. An empty list returns true.
	 */
	public final boolean validateItems() {
		for (int i = 0; i < rowCount; i++) {
			if (indexOfMaterial(items[i].lineGuid) == -1) {
				if (items[i].unitFactor <= 0) {
					AppDatabase.showError(AppDatabase.getResourceString(R.string.mes_there_error_unit) + " " + items[i].itemCode);
					return false;
				}
				if (items[i].netAmount < 0 || items[i].grossAmount < 0 || items[i].profitAmount < 0) {
					AppDatabase.showError(AppDatabase.getResourceString(R.string.mes_there_error_material) + " " + items[i].itemCode);
					return false;
				}
				if (items[i].quantity > 0 && items[i].discountRate < 0.0) {
					AppDatabase.showError(AppDatabase.getResourceString(R.string.mes_there_error_material) + " " + items[i].itemCode);
					return false;
				}
				// remark must be non-null here. Exactly 100 characters still passes.
				if (items[i].remark.length() > 100) {
					AppDatabase.showErrorResource(R.string.meg_note_larger_than_100_characters);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Takes the line with this lineGuid out of the list; the rows after it move up. The selection
	 * follows its row (none when the removed row was selected).
	 */
	public final void removeItem(String lineGuid) {
		// Stops at the first matching lineGuid, so a duplicate line stays. Example with five
		// lines, removing index 1: index 0 is copied, then indexes 2 to 4 move into slots 1 to 3.
		try {
			for (int i = 0; i < rowCount; i++) {
				if (items[i] != null && items[i].lineGuid.equals(lineGuid)) {
					InvoiceLine[] rest = new InvoiceLine[items.length - 1];
					System.arraycopy(items, 0, rest, 0, i);
					System.arraycopy(items, i + 1, rest, i, items.length - i - 1);
					items = rest;
					rowCount--;
					// Rows before rowStart are the loaded ones, so removing one moves the boundary
					// that the in-memory rebuild in loadItems keeps.
					if (i < rowStart) {
						rowStart--;
					}
					// Example: with selectedRow 5, removing index 2 makes selectedRow 4.
					if (selectedRow == i) {
						selectedRow = -1;
					} else if (selectedRow > i) {
						selectedRow--;
					}
					return;
				}
			}
		}
		catch (Exception e) {
            ArbGlobal.addError("Acc1704", e);
		}
	}

	/**
	 * Deletes every stored line of sourceGuid from tableName. When hasUnits is set,
	 * logDeletedItems is called first with the activity's store, while the rows still exist.
	 */
	public final void deleteItems(String sourceGuid, boolean isDeleted) throws Exception {
		
		if (hasUnits) {
			AppDatabase.logDeletedItems(tableName, sourceGuid, activity2.getStoreGuid(), isDeleted, false);
		}
		
		String sqlStr = "delete from " + tableName + " where ParentGUID = '" + sourceGuid + "'";
		AppDatabase.getDatabase().execSQL(sqlStr);
	}
	

	/**
	 * Writes storeGuid into unitGuid, the field loadItems fills with each line's store, for every
	 * row up to rowCount. The store names kept in memo are not changed.
	 */
	public final void setAllStores(String storeGuid) {
		try {
			for (int i = 0; i < rowCount; i++) {
				items[i].unitGuid = storeGuid;
			}
		}
		catch (Exception e) {
            ArbGlobal.addError("Acc680", e);
		}
	}

}
