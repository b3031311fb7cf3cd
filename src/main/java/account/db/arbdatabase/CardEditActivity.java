/*
 * Base screen for editing one database record ("card") at a time, with toolbar buttons to add,
 * modify, delete, browse and step first, prior, next and last through the table's rows in
 * number-column order. startSetting wires the toolbar and hides layouts by app type and by the
 * add, modify, delete and browse levels that setTitleTextAndLoad computes and may turn into SQL
 * filters. Navigation builds a one-row SQL query and hands it to loadFromQuery, which reads the
 * number and GUID and passes them to loadPosition to load the record and refresh the buttons. The
 * all-zero GUID with position -1 marks an unsaved record, and it decides insert versus update, the
 * permission checks and whether the form may be read only. Saving, adding, modifying and deleting
 * validate on the caller's thread, then show a wait dialog and run on worker threads, which post
 * UI updates back through runOnUiThread.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavik.menu.R;

import app.main.BondMenu;
import app.main.AppSettings;
import app.main.SecurityDialog;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbColorPickerDialog;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbDialogImage;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbImage;

import java.sql.SQLException;

public class CardEditActivity  extends ItemSearchActivity {

	public ArbDBEditText	notesEdit = null;

	public Uri 		cameraUri;
	public ImageView 	cardImage;
	public Bitmap 		cardBitmap;

	public CheckBox 	viewCheck; 

	/**
	 * Number-column value of the loaded record, or -1 when no saved record is shown; navigation
	 * queries compare against it.
	 */
	public int 		position = -1;
	/**
	 * GUID of the loaded record; the all-zero value means the form holds a new record, so
	 * saveCurrent inserts rather than updates.
	 */
	public String		guid = "00000000-0000-0000-0000-000000000000";
	public String		savedGuid = "00000000-0000-0000-0000-000000000000";

	public boolean 	hasColor = false;
	public Button 		colorButton; 
	public int 		colorValue = 0xFFFFFF;

	public ImageView deleteImage;					
	public ImageView newImage;				
	public ImageView addImage;						
	public ImageView modifiedImage;		
	public ImageView gridImage;		

	public ImageView priorImage;			
	public ImageView lastImage;	
	public ImageView nextImage;		
	public ImageView firstImage; 

	public ImageView favoritesImage;

	public ImageView securityImage; 

	/**
	 * Set from the extras flag after a record or name is loaded from the intent; startLoad and
	 * loadFromQuery clear it, and checkCloseAfter reads it.
	 */
	public boolean closeAfterLoad = false;

	public boolean showLatinName = true;
	public boolean showCode = true;
	public boolean showNew = true;
	public boolean showCodeOnReset = true;

	public boolean isReadOnlyUser = false;

	public final boolean hasToolbar = true;

	public int 	securityLevelValue = 0;
	public int 	securityIdLevel = 0;
	public String	userGuid = "";				
	public String ownerGuid = "";	 	
	/**
	 * ModifiedDate read with the record, compared by checkRecordUnchanged with the current row to
	 * detect a save by someone else in between.
	 */
	public String modifiedDate = "";
	public boolean shouldReturn = false;

	/**
	 * Comma-separated list of quoted GUIDs built by appendGuid and passed as the filter to the
	 * fast sync in syncIfEnabled.
	 */
	public String filter = "";
	public boolean useRecycleBin = true;
	public final boolean checkOwnership = true;
	public boolean hasFirst = true;
	public boolean hasPrior = true;
	public boolean hasNext = true;
	public boolean hasLast = true;

	public boolean isAttachment = false;
	public String title = "";
	public boolean hasCardImage = false;
	/**
	 * True only after the delete-image button has cleared the picture, so saveImage deletes the
	 * stored image instead of writing cardBitmap.
	 */
	public boolean imageChanged = false;
	public boolean isRecycled = false;
	public boolean extrasClose = false;

	public SecurityLevel addLevel = SecurityLevel.Allow;
	public SecurityLevel modifyLevel = SecurityLevel.Allow;
	public SecurityLevel deleteLevel = SecurityLevel.Allow;
	public SecurityLevel browseLevel = SecurityLevel.Allow;
	public SecurityLevel viewLevel = SecurityLevel.Allow;

	public final boolean allowSave = true;

	/**
	 * Overrides for the computed levels: 3 forces Allow, 2 forces Block, and any other value (1 by
	 * default) lets the getters return the computed level.
	 */
	public int addLevelCode = 1;
	public int modifyLevelCode = 1;
	public int deleteLevelCode = 1;
	public int browseLevelCode = 1;

	public boolean saved = false;
	public ArbDBEditTotal numberEdit;

	public ArbDBEditText codeEdit;
	public ArbDBEditText nameEdit;
	public ArbDBEditText latinNameEdit;
	public ArbDBEditText orderEdit;
	public ArbDBEditText fieldEdit;

	public boolean isExport = false;
	public boolean saving = false;

	/**
	 * Posts the close handler to the UI thread only when the form was asked to close after
	 * loading.
	 */
	public static void checkCloseAfter(CardEditActivity activity) {
		ArbGlobal.addMes("checkCloseAfter:00");
		if (activity.closeAfterLoad) {
			ArbGlobal.addMes("checkCloseAfter:01");
			activity.runOnUiThread(new ToolbarClickListener_Close(activity));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void startSetting(){

		setLayoutColorAndLang();
		setupLayout(this);

		try {

			ImageView menuImage = (ImageView)findViewById(R.id.imageMenu);
			menuImage.setOnClickListener(new BaseActivity.MenuClickListener());
			menuImage.setOnLongClickListener(new MenuLongClickListener());

			// Each toolbar image gets a numeric tag that ToolbarClickListener maps to an action: 1
			// add, 2 grid, 3 last, 4 next, 5 prior, 6 first, 7 delete, 8 modify, 9 new, 10
			// security.
			if (hasToolbar) {
				gridImage = (ImageView)findViewById(R.id.imageGrid);
				gridImage.setTag(2);
				gridImage.setOnClickListener(new ToolbarClickListener());

				addImage = (ImageView)findViewById(R.id.imageAdd);
				addImage.setTag(1);
				addImage.setOnClickListener(new ToolbarClickListener());

				deleteImage = (ImageView)findViewById(R.id.imageDelete);
				deleteImage.setTag(7);
				deleteImage.setOnClickListener(new ToolbarClickListener());

				newImage = (ImageView)findViewById(R.id.imageNew);
				newImage.setTag(9);
				newImage.setOnClickListener(new ToolbarClickListener());

				modifiedImage = (ImageView)findViewById(R.id.imageModified);
				modifiedImage.setTag(8);
				modifiedImage.setOnClickListener(new ToolbarClickListener());

				codeEdit = (ArbDBEditText)findViewById(R.id.editCode);
				nameEdit = (ArbDBEditText)findViewById(R.id.editName);
				latinNameEdit = (ArbDBEditText)findViewById(R.id.editLatinName);

				notesEdit = (ArbDBEditText)findViewById(R.id.editNotes);

				orderEdit = (ArbDBEditText)findViewById(R.id.editOrder); 
				fieldEdit = (ArbDBEditText)findViewById(R.id.editField); 
				viewCheck = (CheckBox)findViewById(R.id.checkIsView);

				favoritesImage = (ImageView)findViewById(R.id.imageFavorites);
				favoritesImage.setOnClickListener(new BaseActivity.FavoritesClickListener());
				favoritesImage.setOnLongClickListener(new BaseActivity.FavoritesLongClickListener());

				if (AppSettings.appType == 1 || AppSettings.appType == 12
						|| AppSettings.appType == 15 || AppSettings.appType == 11) {
					View layoutFav = findViewById(R.id.layoutFavorites);
					layoutFav.setVisibility(View.VISIBLE);
				}

				lastImage = (ImageView)findViewById(R.id.imageLast);
				lastImage.setTag(3);
				lastImage.setOnClickListener(new ToolbarClickListener());

				nextImage = (ImageView)findViewById(R.id.imageNext);
				nextImage.setTag(4);
				nextImage.setOnClickListener(new ToolbarClickListener());
				numberEdit = (ArbDBEditTotal)findViewById(R.id.editNumber);	

				// In read-only mode the number field gets an orange background.
				if (AppGlobals.readOnlyMode) numberEdit.setBackgroundColor(0xFFFFA500);

				priorImage = (ImageView)findViewById(R.id.imagePrior);
				priorImage.setTag(5);
				priorImage.setOnClickListener(new ToolbarClickListener());

				firstImage = (ImageView)findViewById(R.id.imageFirst);
				firstImage.setTag(6);
				firstImage.setOnClickListener(new ToolbarClickListener());

				securityImage = (ImageView)findViewById(R.id.imageSecurity);
				securityImage.setTag(10);
				securityImage.setOnClickListener(new ToolbarClickListener());

				// In right-to-left layouts the arrow images are swapped for mirrored versions, so
				// first, prior, next and last still point the right way.
				if (isUseRightAutoLang) {
					lastImage.setImageResource(R.drawable.arb_db_arrow_last_r);
					nextImage.setImageResource(R.drawable.arb_db_arrow_next_r);
					priorImage.setImageResource(R.drawable.arb_db_arrow_prior_r);
					firstImage.setImageResource(R.drawable.arb_db_arrow_first_r);
				}
				
				if (AppSettings.appType != 1 && AppSettings.appType != 12 &&
						AppSettings.appType != 15 && AppSettings.appType != 11) {
					View layoutSec = findViewById(R.id.layoutSecurity);
					layoutSec.setVisibility(View.GONE);
				}

				if (hasCardImage) {

					cardImage = (ImageView)findViewById(R.id.imageCard);
					cardImage.setTag(0);

					ImageView DeleteCardImage = (ImageView)findViewById(R.id.imageDeleteImage);
					DeleteCardImage.setTag(1);

					loadCardImage("00000000-0000-0000-0000-000000000000");
					TextView textCardImage = (TextView)findViewById(R.id.textCardImage);
					textCardImage.setText("400*400");

					// Image editing is wired only when images are stored in MSSQL or the
					// connection is SQLite2 or MySQL; otherwise the delete button is hidden and
					// the card image stays inert.
					if (!DbOptions.isSaveImageMSSQL && AppGlobals.connection.type != ArbSQLClass.TypeSQL.SQLite2
							&& AppGlobals.connection.type != ArbSQLClass.TypeSQL.MySQL) {
						DeleteCardImage.setVisibility(View.GONE);
					}
					else {
						cardImage.setOnClickListener(new ImageClickListener());
						cardImage.setOnLongClickListener(new CameraLongClickListener());
						DeleteCardImage.setOnClickListener(new ImageClickListener());
					}
				}

				if (hasColor) {
					View layoutColor = findViewById(R.id.layoutColor);
					layoutColor.setVisibility(View.VISIBLE);

					colorButton = (Button)findViewById(R.id.buttontColor);
					colorButton.setOnClickListener(new ColorClickListener());
					setColor(Color.WHITE);
				}

				// A restricted session hides add and modify for every table except Printers and
				// Customers, matching the levels setTitleTextAndLoad blocks.
				if (AppGlobals.isRestricted() && !tableName.equals("Printers") && !tableName.equals("Customers")) {
					View layoutAdd = findViewById(R.id.layoutAdd);
					layoutAdd.setVisibility(View.GONE);

					View layoutModified = findViewById(R.id.layoutModified);
					layoutModified.setVisibility(View.GONE);   
				}

				if (tableName.equals("Printers") || tableName.equals("Customers")) {
					if (AppSettings.appType == 2 || AppSettings.appType == 3) {
						View layoutGrid = findViewById(R.id.layoutGrid);
						layoutGrid.setVisibility(View.GONE);

						View layoutNew = findViewById(R.id.layoutNew);
						layoutNew.setVisibility(View.GONE);

						View layoutArrowMain = findViewById(R.id.layoutArrowMain);
						layoutArrowMain.setVisibility(View.GONE);
					}
				}

				if (!showNew) {
					View layoutNew = findViewById(R.id.layoutNew);
					layoutNew.setVisibility(View.GONE);
				}

				if (addLevel == SecurityLevel.Block) {
					View layoutAdd = findViewById(R.id.layoutAdd);
					layoutAdd.setVisibility(View.GONE);
				}

				if (modifyLevel == SecurityLevel.Block) {
					View layoutModified = findViewById(R.id.layoutModified);
					layoutModified.setVisibility(View.GONE);
				}

				// When new, add and modify are all unavailable they become INVISIBLE rather than
				// GONE, so they keep their space in the toolbar row.
				if (!showNew && addLevel == SecurityLevel.Block && modifyLevel == SecurityLevel.Block) {
					View layoutNew = findViewById(R.id.layoutNew);
					layoutNew.setVisibility(View.INVISIBLE);

					View layoutAdd = findViewById(R.id.layoutAdd);
					layoutAdd.setVisibility(View.INVISIBLE);

					View layoutModified = findViewById(R.id.layoutModified);
					layoutModified.setVisibility(View.INVISIBLE); 
				}

				if (deleteLevel == SecurityLevel.Block) {
					View layoutDelete = findViewById(R.id.layoutDelete);
					layoutDelete.setVisibility(View.GONE);
				}

			}

			setHidePortrait(R.id.layoutArrowMain);
		}
		catch (Exception ex){
			ArbGlobal.addError("DB001", ex);
		}

		// Kept in its own try block so that a missing latin-name or code layout only logs a
		// message and does not skip the rest of the setup.
		try {
			if (!DbOptions.isNetworkOn && showLatinName) {
				View layoutLatinName = findViewById(R.id.layoutLatinName);
				layoutLatinName.setVisibility(View.GONE);
			}

			if (!DbOptions.isShowCodeCard && showCode) {
				View layoutCode = findViewById(R.id.layoutCode);
				layoutCode.setVisibility(View.GONE);
			}
		}
		catch (Exception ex){
			ArbGlobal.addMes("Not ShowLatinName" + ex.getMessage());
		}
		// Reset runs before updateControls and the title, and loadExtras comes last, so a GUID or
		// name passed in the intent replaces the empty form instead of being wiped by it.
		resetFields();

		updateControls();
		reloadTitle();

		try {
			gravityTextView(R.id.layoutCards);

			if (hasCardImage) {
				TextView cardText = (TextView)findViewById(R.id.textCardImage);
				cardText.setGravity(Gravity.CENTER);
			}

		}
		catch (Exception ex){
			ArbGlobal.addError("DB323", ex);
		}

		loadExtras();

	}

	/**
	 * Shows the stored image for guid1, or the placeholder with the delete button hidden when
	 * loadImage returns null. It always clears cardBitmap and imageChanged, so a caller that
	 * clears the picture must set imageChanged afterwards, as the delete branch of
	 * ImageClickListener does.
	 */
	public final void loadCardImage(final String guid1) {
		try {
			if (cardImage == null) {
				cardBitmap = null;
				return;
			}

			Bitmap bitmap = ReportHelper.loadImage(guid1, true);
			if (bitmap == null) { 
				cardImage.setImageResource(R.drawable.arb_db_image_card);
				View view1 = findViewById(R.id.linearDeleteImage);
				view1.setVisibility(View.GONE);  
			}
			else {
				cardImage.setImageBitmap(bitmap); 
				View view1 = findViewById(R.id.linearDeleteImage);
				view1.setVisibility(View.VISIBLE);
			}

			cardBitmap = null;
			imageChanged = false;
		}
		catch (Exception ex){
			ArbGlobal.addError("DB018", ex);
		}
	}

	/**
	 * Stores the level and picks the icon: 2 high, 1 medium, anything else low. If the security
	 * image is missing it returns before storing the value.
	 */
	public final void setConfidentialityIcon(final int securityIdLevel){
		if (securityImage == null) return;
		try {
			securityLevelValue = securityIdLevel;

			if(securityIdLevel==2){
				securityImage.setImageResource(R.drawable.confidentiality_high);
			}
			else if(securityIdLevel==1){
				securityImage.setImageResource(R.drawable.confidentiality_medium);
			}
			else {
				securityImage.setImageResource(R.drawable.confidentiality_low); 
			} 

		}
		catch(Exception ex){
			ArbGlobal.addError("DB460", ex);
		}
	}

	/**
	 * Dispatches on the view's tag as set in startSetting; an unknown tag does nothing, and the
	 * grid is refused when browsing is blocked.
	 */
	public final class ToolbarClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			try {
				int tag = (Integer)v.getTag();

				if(tag==1) { 
					addWithWait();
				} 
				else if(tag==2) {
					if(browseLevel==SecurityLevel.Block) return; 
					openGrid(); 
				} 
				else if(tag==6){ 
					goToFirst(true); 
				}
				else if(tag==5){
					loadPrevious();
				} 
				else if(tag==4){
					loadNext(true);
				} 
				else if(tag==3){
					loadLast();
				} 
				else if(tag==9){ 
					resetAfterError(); 
				} 
				else if(tag==8){ 
					modifyWithWait();
				} 
				else if(tag==7){
					confirmDelete();
				} 
				else if(tag==10){
					clickSecurity(v);
				} 
			} 
			catch (Exception ex){
				ArbGlobal.addError("DB377", ex);
			}
		}
	}

	/**
	 * Tag 1 is the delete-image button; it resets the picture and sets imageChanged. Tag 0 is the
	 * card image: it opens the stored image in a viewer only for a saved record whose picture was
	 * not cleared, and otherwise opens the file picker with request code 5. Both are ignored when
	 * add and modify are both blocked.
	 */
	public final class ImageClickListener implements View.OnClickListener{
		@Override
		public final void onClick(View v){

			try{
				if((getAddLevel()==SecurityLevel.Block) && (getModifyLevel()==SecurityLevel.Block)) return;
				int imageIndex = (Integer)v.getTag();

				if(imageIndex!=0){
					if(imageIndex==1){ 
						loadCardImage("00000000-0000-0000-0000-000000000000");
						imageChanged = true;
					}  
					return;
				}
			}
			catch (Exception ex){
				ArbGlobal.addError("DB120", ex);
				return;
			}

			try{
				Bitmap bitmap = null;
				if(!"00000000-0000-0000-0000-000000000000".equals(guid) && !imageChanged){
					bitmap = ReportHelper.loadImage(guid, true);
				}

				if(bitmap != null){
					ArbDialogImage showImage = new ArbDialogImage();
					showImage.Execute(CardEditActivity.this, bitmap);
				}
				else {
					String allowedTypes = "image/*";

					AppGlobals.pickFile(CardEditActivity.this, allowedTypes, 5, false);
					ReportHelper.clearTempImages();
				} 
			}
			catch (Exception ex){
				ArbGlobal.addError("DB028", ex);
			}
		}
	} 

	/**
	 * The picker starts from the stored colorValue; choosing a color marks the form dirty and
	 * stores it through setColor.
	 */
	public final class ColorClickListener implements View.OnClickListener{

		@Override
		public final void onClick(View v) {
			try {
				if ((getAddLevel() == SecurityLevel.Block) && (getModifyLevel() == SecurityLevel.Block)) return;

				ArbColorPickerDialog cp = new ArbColorPickerDialog(CardEditActivity.this, colorValue, new ArbColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void colorSelected(Integer color) {
						setDirty(true);
						setColor(color);
					}
				});
				cp.setTitle(getLang(R.string.pick_color));
				cp.show();
			}
			catch (Exception ex){
				ArbGlobal.addError("DB037", ex);
			}
		}
	}

	/**
	 * Creates an empty MediaStore entry, so the camera writes the full-size photo to cameraUri,
	 * which onActivityResult reads for request code 13. Returning true consumes the long click, so
	 * the normal click handler does not also run.
	 */
	public final class CameraLongClickListener implements View.OnLongClickListener{
		@Override
		public final boolean onLongClick(View v){ 

			try {
				AppGlobals.permissions.permissionCAMERA();

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "New Picture");
				values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
				cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(cameraIntent, 13);
			}
			catch(Exception ex){
				ArbGlobal.addError("DB380", ex);
			}

			return true;
		}
	}

	public final class MenuLongClickListener implements View.OnLongClickListener{
		@Override
		public final boolean onLongClick(View v){ 
			try {
				BondMenu optionMenu = new BondMenu(1);
				optionMenu.showDatabaseMenu(CardEditActivity.this, v);
			} catch (Exception ex) {
				ArbGlobal.addError("DB376", ex);
			} 
			return true;
		}
	}

	/**
	 * A picked file is tried first, and the camera URI is read only if that produced no bitmap. A
	 * successful result goes into cardBitmap, shows the delete button and marks the form dirty.
	 * saveImage writes it later.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 

		super.onActivityResult(requestCode, resultCode, data);

		// 5: picked from storage, 13: taken with the camera
		if (requestCode != 5 && requestCode != 13) return;

		Bitmap bitmap = null;
		try {

			if (requestCode == 5 && resultCode == RESULT_OK) {
				try { 
					imageChanged = false;
					bitmap = ArbImage.getBitmapSdcard(this, data);
				} catch (Exception ex) {
					ArbGlobal.addError("DB381", ex);
				} 
			}

			if (bitmap == null && requestCode == 13 && resultCode == RESULT_OK) {
				try {
					Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraUri);

					if (thumbnail != null) {
						bitmap = thumbnail;
					}
				}
				catch (Exception ex){
					ArbGlobal.addError("DB382", ex);
				}
			}
			
			if (bitmap != null) {
				imageChanged = false;
				cardBitmap = bitmap;

				cardImage.setImageBitmap(bitmap);

				View view1 = findViewById(R.id.linearDeleteImage);
				view1.setVisibility(View.VISIBLE);
				setDirty(true);
			}
			else {
				ArbGlobal.addMes("bmpCard: Null");
			}

		}
		catch(Exception ex){
			ArbGlobal.addError("DB018", ex);
		}
	}

	public final void showUnsupportedAndFinish() {
		try { 
			AppGlobals.showMessage(R.string.mes_there_features_supported_android_version);
			finish();
		}
		catch(Exception ex){
			ArbGlobal.addError("DB162",ex);
		}
	}

	/**
	 * Any of the listed app types, or blocked browsing, forces the dialog layout. Otherwise on a
	 * tablet, or with the tablet layout option, it is used only when cards are not shown in a
	 * page; on a phone it is always used. Example: tablet with showCardsInPage true returns false.
	 */
	public final boolean isDialogLayout(){
		if(AppSettings.appType==2||AppSettings.appType==5||
				AppSettings.appType==3||AppSettings.appType==6||
				AppSettings.appType==8)
			return true;

		if (browseLevel==SecurityLevel.Block) return true;

		boolean bool = DbOptions.showCardsInPage ? false : true;

		return (ArbGlobal.isTab(this) || DbOptions.useTabletLayout) ? bool : true;
	}

	/**
	 * A GUID extra must be non-empty, not all zero and match the 8-4-4-4-12 hex pattern before it
	 * is loaded; otherwise a Name extra only prefills the name field. closeAfterLoad is set after
	 * loadRecordAsync because startLoad clears it. Exceptions here are swallowed.
	 */
	public void loadExtras(){
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) return;
			String guidString = bundle.getString("GUID");
			if (guidString != null && !guidString.equals("") && !guidString.equals("00000000-0000-0000-0000-000000000000")
					&& isGuidFormat(guidString)) {
				ArbGlobal.addMes("loadExtras guid:" + guidString);
				loadRecordAsync(guidString);
				closeAfterLoad = extrasClose;
				return;
			}

			if (nameEdit != null) {
				String name = bundle.getString("Name");
				if (name != null && !name.equals("")) {
					ArbGlobal.addMes("loadExtras name:" + name);
					setNameText(name.trim());
					closeAfterLoad = extrasClose;
				}
			}
		}
		catch(Exception ex){
		}
	}

	public void setNameText(final String name) {
		nameEdit.setText(name);
	}

	private static boolean isGuidFormat(final String value) {
		return value.matches("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}");
	}

	/**
	 * Computes the four permission levels for the page and then applies overrides in order, so a
	 * later rule wins over an earlier one. Browse High limits rows to the current user, and Browse
	 * Block appends the always-false (1 = 2) condition so no row matches.
	 */
	public final void setTitleTextAndLoad(final String pageName, final boolean isStartUp, final boolean noSearch) {

		addLevel = AppSettings.getPermission("AddID", pageName);
		modifyLevel = AppSettings.getPermission("ModifiedID", pageName);
		deleteLevel = AppSettings.getPermission("DeleteID", pageName);
		browseLevel = AppSettings.getPermission("BrowseID", pageName);

		if (AppGlobals.isRestricted() && 
			!tableName.equals("Pos") && !tableName.equals("Printers") && !tableName.equals("Customers")) {
			addLevel = SecurityLevel.Block;
			modifyLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
		}

		if (tableName.equals("Printers") || tableName.equals("Customers")) {
			if (AppSettings.appType == 2 ||
					AppSettings.appType == 3) {
				
				if (AppSettings.appType == 2) addLevel = SecurityLevel.Allow;
				
				modifyLevel = SecurityLevel.Allow;
			}
		}

		if (tableName.equals("Bonds") && AppSettings.appType == 15) {
			modifyLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
		}

		if (tableName.equals("Printers") && AppSettings.appType == 14) {
			showNew = false;
			addLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
		}     
		
		if (AppGlobals.isRestricted()) { 
			deleteLevel = SecurityLevel.Block;
		}

		if (AppSettings.appType==10) {
			addLevel = SecurityLevel.Block;
			modifyLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
			viewLevel = SecurityLevel.Block;
		}

		addLevel = adjustAddLevel(addLevel);
		modifyLevel = adjustModifyLevel(modifyLevel);

		// The view level returns to Allow whenever add or modify is still possible, and the
		// read-only and no-search rules below can block it again.
		if (addLevel != SecurityLevel.Block || modifyLevel != SecurityLevel.Block) {
			viewLevel = SecurityLevel.Allow;
		}

		if (AppGlobals.readOnlyMode && !isStartUp) {
			addLevel = SecurityLevel.Block;
			modifyLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
		}

		if (DbOptions.readOnly || noSearch) {
			addLevel = SecurityLevel.Block;
			modifyLevel = SecurityLevel.Block;
			deleteLevel = SecurityLevel.Block;
			viewLevel = SecurityLevel.Block;    

		}  

		// extraColumn gets the neutral (1 = 1) condition when empty, and the owner condition is
		// joined with "and" to any existing filter. Example: filter "A = 1" becomes "A = 1 and
		// Items.UserGUID = '<current user>'".
		if (browseLevel == SecurityLevel.High) {
			if (extraColumn.equals("")) extraColumn = " (1 = 1) ";
			if (!extraFilter.equals("")) extraFilter = extraFilter + " and ";
			extraFilter = extraFilter + " " + tableName + ".UserGUID = '" + AppGlobals.userGuid + "'";
			return;
		}

		if (browseLevel == SecurityLevel.Block) {
			if (extraColumn.equals("")) extraColumn = " (1 = 1) ";
			if (!extraFilter.equals("")) extraFilter = extraFilter + " and ";
			extraFilter = extraFilter + " (1 = 2) ";
		}

	}

	/**
	 * The click listeners are attached even when title is null; the text is replaced only when
	 * title is non-empty.
	 */
	public final void reloadTitle() {
		try {
			TextView titleText = (TextView)findViewById(R.id.textTitle);
			titleText.setOnClickListener(new BaseActivity.TitleClickListener());
			titleText.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

			if (title == null) return;
			if (!title.equals("")) {
				titleText.setText(title);
			}
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB036", ex);
		}
	}

	public final void clearGuid() {
		guid = "00000000-0000-0000-0000-000000000000";
		position = -1;
	}

	public void clickSecurity(final View view) {
		if (AppSettings.canView("confidentiality")) {
			SecurityDialog sd = new SecurityDialog(1);
			sd.show(CardEditActivity.this, view);
		}
	}

	public void clickSave(View view) {
		saveWithWait(view, allowSave, true, false);
	}

	public void onReset() { 

	}

	public void onDeleted() {

	}
 
	public void onDataLoaded(final boolean isImport, final boolean clear) {
	}

	public void onDataChanged(final boolean isNew, boolean clear) {
	} 

	/**
	 * Hooks that return the level unchanged; setTitleTextAndLoad applies their result before
	 * deciding the view level.
	 */
	public SecurityLevel adjustAddLevel(SecurityLevel level) {
		return level;
	}

	public SecurityLevel adjustModifyLevel(SecurityLevel level) {
		return level;
	}

	/**
	 * Prepares the form for a new record: the next code or a blank code, cleared fields, the
	 * current user as owner, security 0 and the all-zero GUID. Outside the dialog layout the
	 * number shows the table maximum plus one in red, e.g. 41 becomes 42. Buttons, focus and
	 * controls are refreshed in a separate try, so they still update if the first part fails.
	 */
	public void resetToEmpty(final boolean refresh) {
		try {
			isReadOnlyUser = false;

			if (codeEdit != null) { 
				if (showCodeOnReset) {
					codeEdit.setText(AppGlobals.getNextCode(tableName, codeColumn, extraColumn));
				}
				else{
					codeEdit.setText("");
				}
			}

			if (nameEdit != null) {
				nameEdit.setHint("");
				nameEdit.setText("");
			}

			if (latinNameEdit != null) {
				latinNameEdit.setHint("");
				latinNameEdit.setText(""); 
			}

			if (notesEdit != null){
				notesEdit.setHint("");
				notesEdit.setText("");
			}

			if (orderEdit != null){ 
				orderEdit.setText("");
			}

			if (fieldEdit != null){
				fieldEdit.setText("");
			}

			if (viewCheck != null) {
				viewCheck.setChecked(true);
			}

			AppGlobals.getDateTimeNow();
			ownerGuid = AppGlobals.userGuid;
			securityLevelValue = 0;
			isRecycled = false;
			securityIdLevel = 0;
			setConfidentialityIcon(0);

			position = -1;
			guid = "00000000-0000-0000-0000-000000000000";

			if (!isDialogLayout()) {

				// The maximum is scoped by extraColumn when one is set, otherwise by extraFilter.
				if (!extraColumn.equals("")) {
					setTotal(AppGlobals.getMaxNumber(tableName, extraColumn) + 1, true);
				}
				else {
					setTotal(AppGlobals.getMaxNumber(tableName, extraFilter) + 1, true);
				}
			}

			if (hasCardImage) {
				loadCardImage("00000000-0000-0000-0000-000000000000");
			}
		}
		catch(Exception ex){
			AppGlobals.addError("DB461", ex, tableName);
		}

		try { 
			refreshButtons();

			if (nameEdit != null) nameEdit.requestFocus();

			updateControls();
		}
		catch(Exception ex){
			ArbGlobal.addError("DB033",ex);
		}
	}

	/**
	 * A new record is never read only. With modify High only the owner may edit, compared
	 * case-insensitively.
	 */
	public final boolean isReadOnly(){

		if(guid.equals("00000000-0000-0000-0000-000000000000")) return false;  

		if (getModifyLevel() == SecurityLevel.Block) {
			return true;
		} 

		if (getModifyLevel() == SecurityLevel.High) {
			if (ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase()))
				return false;
			else
				return true;
		} 
		return false;
	} 

	public void resetFields() {
		refreshView(true);
	}

	/**
	 * Keeps the current field values but drops the record identity, so the next save inserts a
	 * copy as a new record with the next number.
	 */
	public void copyForm() {

		try {

			position = -1;
			guid = "00000000-0000-0000-0000-000000000000";
			
			refreshButtons();
			onReset();	
			
			if (!isDialogLayout()) {

				if (!extraColumn.equals("")) {
					setTotal(AppGlobals.getMaxNumber(tableName, extraColumn) + 1, true);
				}
				else {
					setTotal(AppGlobals.getMaxNumber(tableName, extraFilter) + 1, true);
				}
			}
			
			hasUnsavedChanges = true;
			showMesDialog(R.string.mes_copy_form_successfully);

		}
		catch(Exception ex){
			ArbGlobal.addError("DB033", ex);
		}

	}

	/**
	 * After a save with shouldReturn set it runs the fast sync and clears saved; otherwise closing
	 * goes through confirmClose.
	 */
	@Override
	public void finish(){
		if (saved && shouldReturn) {
			syncIfEnabled();
			saved = false;
		}
		else {
			confirmClose(); 
		}
	}

	/**
	 * While a wait dialog is showing, a close request only dismisses it. A restricted session
	 * always asks before quitting with unsaved changes. Otherwise it asks only if the user may
	 * save this record (add rights when new, modify rights when not), and quits without asking
	 * when no save is possible.
	 */
	@Override
	public final void confirmClose() {
		try {
			if (alwaysShowWait && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				return;
			}
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB150", ex);
		}

		if (AppGlobals.isRestricted()) {
			try {
				if (!hasUnsavedChanges) {
					quit();
					return;
				}

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(CardEditActivity.this);
				alertDialog.setMessage(getLang(R.string.meg_want_save_changes));
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton(getLang(R.string.acc_ok), new SaveReminderClickListener(this));
				alertDialog.setNeutralButton(getLang(R.string.acc_cancel), new NoOpClickListener());
				alertDialog.setNegativeButton(getLang(R.string.acc_no), new QuitDialogClickListener(this));
				alertDialog.create().show();
			}
			catch (Exception ex) {
				ArbGlobal.addError("DB162", ex);
			}
		}
		else {
			try {
				if (hasUnsavedChanges) { 
					boolean isNew = guid.equals("00000000-0000-0000-0000-000000000000");
					if ((isNew && getAddLevel() != SecurityLevel.Block)|| (!isNew && getModifyLevel() != SecurityLevel.Block)) {

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(CardEditActivity.this);
						alertDialog.setMessage(getLang(R.string.meg_want_save_changes));
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton(getLang(R.string.acc_ok), new QuitListener(this));
						alertDialog.setNeutralButton(getLang(R.string.acc_cancel), new CancelClickListener());
						alertDialog.setNegativeButton(getLang(R.string.acc_no), new QuitDialogClickListener(this));
						alertDialog.create().show();
						return;
					}
				}

				quit();
			}
			catch (Exception ex) {
				ArbGlobal.addError("DB162", ex);
			}
		}
	}

	/**
	 * The override codes take priority over the computed level; the messages only log which
	 * override is active.
	 */
	public final SecurityLevel getModifyLevel() {

		if (modifyLevelCode == 3) {
			ArbGlobal.addMes("typeModifiedTemp: Allow");
		}
		else if (modifyLevelCode == 2) {
			ArbGlobal.addMes("typeModifiedTemp: Block");
		}

		if (modifyLevelCode == 3) {
			return SecurityLevel.Allow;
		}

		if (modifyLevelCode == 2) {
			return SecurityLevel.Block;
		}

		return modifyLevel;
	}

	/**
	 * Sets the modify, delete and browse codes to one value and refreshes the buttons once if any
	 * changed. The add code is left as it is.
	 */
	public final void setAllLevels(final int value) {
		boolean refresh = false;

		if (modifyLevelCode != value) {
			modifyLevelCode = value;
			refresh = true;
		}

		if (deleteLevelCode != value) {
			deleteLevelCode = value;
			refresh = true;
		}

		if (browseLevelCode != value) {
			browseLevelCode = value;
			refresh = true;
		}

		if (refresh) {
			refreshButtons();
		}
	}

	public final void setModifyTemp(final int value) {

		if (modifyLevelCode != value) {
			modifyLevelCode = value;
			refreshButtons();
		}
	}

	public final void setDeleteTemp(final int value) {

		if (deleteLevelCode != value) {
			deleteLevelCode = value;
			refreshButtons();
		}
	}

	public final SecurityLevel getBrowseLevel() {

		if (browseLevelCode == 3) {
			return SecurityLevel.Allow;
		}
		if (browseLevelCode == 2) {
			return SecurityLevel.Block;
		}

		return viewLevel;
	}

	public final SecurityLevel getAddLevel() {

		if (addLevelCode == 3) {
			return SecurityLevel.Allow;
		}
		if (addLevelCode == 2) {
			return SecurityLevel.Block;
		}

		return addLevel;
	}

	public final SecurityLevel getDeleteLevel() {
		if (deleteLevelCode == 3) {
			return SecurityLevel.Allow;
		}
		if (deleteLevelCode == 2) {
			return SecurityLevel.Block;
		}

		return deleteLevel;
	}

	/**
	 * If loading fails, the form is reset on the UI thread so it does not show a half-loaded
	 * record.
	 */
	public final void loadGuidSafe(final String guid) {

		try {
			loadGuid(guid);
		}
		catch(Exception ex){
			ArbGlobal.addError("DB209", ex);
			resetFieldsOnUi();
		}
	}

	public final void resetFieldsOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetFields();
			}
		}); 
	}

	// Appends the browse filter to a select statement, with "where" or "and" as needed
	public final String addFilter(String sql) {
		if (!extraFilter.equals("")) {
			if (sql.toUpperCase().indexOf("WHERE") > 0) {
				sql = sql + " and " + extraFilter;
			}
			else {
				sql = sql + " where " + extraFilter;
			}
		}
		return sql;
	}

	/**
	 * Builds a one-row query for the lowest number using "top 1" on MSSQL and "limit 1" elsewhere.
	 * Example on SQLite: "Select  Number, GUID from T where <filter> order by Number limit 1".
	 * With refresh true it loads on a worker thread; otherwise it loads on the calling thread.
	 */
	public final void goToFirst(final boolean refresh) {

		final String guidSql = guidColumn; 
		final String numberSql = numberColumn;

		try {

			String sql = "Select ";
			if (AppGlobals.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) sql = "Select  top 1 ";

			sql = sql + " " + numberSql;
			if (!guidSql.equals("")) { 
				sql = sql + ", " + guidSql;
			}

			sql = addFilter(sql + " from " + tableName);

			sql = sql + " order by " + numberSql;
			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
				sql = sql + " limit 1 ";
			if (refresh)
				loadFromQueryAsync(sql);
			else
				loadFromQuery(sql);

		}
		catch (Exception ex) {
			ArbGlobal.addError("DB348", ex);
		}

	}
 
	/**
	 * Same query as goToFirst but ordered descending, so the highest number comes first; it always
	 * loads on a worker thread.
	 */
	public final void loadLast(){

		final String guidSql = guidColumn; 
		final String numberSql = numberColumn;

		try {

			String sql = "Select ";
			if (AppGlobals.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) sql = "Select  top 1 ";

			sql = sql + " " + numberSql;
			if (!guidSql.equals("")) { 
				sql = sql + ", " + guidSql;
			}

			sql = addFilter(sql + " from " + tableName);

			sql = sql + " order by " + numberSql + " DESC";
			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
				sql = sql + " limit 1 ";

			loadFromQueryAsync(sql);
		}
		catch (Exception ex){
			ArbGlobal.addError("DB011",ex);
		}
	}

	/**
	 * Selects the smallest number greater than the current position. Example: at 7, "Number > 7
	 * ... order by Number limit 1" gives the next row. At -1 it gives the first row that has a
	 * number above -1. addFilter joins the filter with "and" because the query already has Where.
	 */
	public final void loadNext(final boolean refresh) {

		final String guidSql = guidColumn;
		final String numberSql = numberColumn;

		try {

			String sql = "Select ";
			if (AppGlobals.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
				sql = "Select  top 1 ";

			sql = sql + " " + numberSql;
			if (!guidSql.equals("")) {
				sql = sql + ", " + guidSql;
			}

			sql = sql + " from " + tableName;
			sql = sql + " Where ";

			sql = sql + numberSql + " > " + Integer.toString(position);

			sql = addFilter(sql);

			sql = sql + " order by " + numberSql;

			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
				sql = sql + " limit 1 ";

			if (refresh)
				loadFromQueryAsync(sql);
			else
				loadFromQuery(sql);

		} catch (Exception ex) {
			ArbGlobal.addError("DB013", ex);
		}
	}

	public final void loadPrevious() {

		final String guidSql = guidColumn;
		final String numberSql = numberColumn;

		// With no record loaded there is nothing to step back from, so it goes to the first
		// record.
		if (position == -1) {
			goToFirst(true);
			return;
		}

		try {

			String sql = "Select ";
			if (AppGlobals.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
				sql = "Select  top 1 ";

			sql = sql + " " + numberSql;
			if (!guidSql.equals("")) {
				sql = sql + ", " + guidSql;
			}

			sql = sql + " from " + tableName;
			sql = sql + " Where ";

			sql = sql + numberSql + " < " + Integer.toString(position);

			sql = addFilter(sql);

			sql = sql + " order by " + numberSql + " DESC";

			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
				sql = sql + " limit 1 ";

			loadFromQueryAsync(sql);

		} catch (Exception ex) {
			ArbGlobal.addError("DB012", ex);
		}
	}
 
	/**
	 * Counts run on the calling thread and only the enabling of views is posted to the UI thread.
	 * With no record, an empty filtered table disables all arrows. With a record, rows below
	 * enable first and prior, and rows above enable next and last. Example: position 5 with 3 rows
	 * below and none above enables only first and prior. The dialog layout posts its own runnable
	 * and skips this.
	 */
	public void refreshButtons() { 

		String noCol = numberColumn;

		if (isDialogLayout()) {
			try {
				runOnUiThread(new NoOpClickListener_Refresh(this));
			}
			catch (Exception ex) {
				ArbGlobal.addError("DB149", ex);
			}
			return;
		}

		if (firstImage == null) return;

		try { 
			hasFirst = true;
			hasPrior = true;
			hasNext = true;
			hasLast = true;
			if (position == -1) {
				int count = AppGlobals.getDb().getCount(tableName, extraFilter);
				if (count == 0) {
					hasFirst = false;
					hasPrior = false;
					hasNext = false;
					hasLast = false;
				}

			}
			else {  
				boolean hasCount = false;

				String filterText = " " + noCol + " < " + Integer.toString(position);
				if (!extraFilter.equals("")) filterText = filterText + " and " + extraFilter;
				int count = AppGlobals.getDb().getCount(tableName, filterText); 
				if (count != 0) hasCount = true;

				hasFirst = hasCount;
				hasPrior = hasCount;

				hasCount = false;
				filterText = " " + noCol + " > " + Integer.toString(position);
				if (!extraFilter.equals("")) filterText = filterText + " and " + extraFilter;
				count = AppGlobals.getDb().getCount(tableName, filterText);
				if (count != 0) hasCount = true; 

				hasLast = hasCount;
				hasNext = hasCount;  
			}

			runOnUiThread(new Runnable() { 
				@Override
				public void run() { 
					try { 

						// Add is available only for an unsaved record, and modify and delete only
						// for a loaded one; the grid is enabled if any arrow is.
						final boolean enableAddNew = position < 0;
						final boolean enableModifyAndDelete = !enableAddNew;

						addImage.setEnabled(enableAddNew); 
						modifiedImage.setEnabled(enableModifyAndDelete);
						deleteImage.setEnabled(enableModifyAndDelete);

						firstImage.setEnabled(hasFirst);
						priorImage.setEnabled(hasPrior);
						lastImage.setEnabled(hasLast);
						nextImage.setEnabled(hasNext);

						boolean canPick = false;
						if (hasFirst || hasPrior || hasLast || hasNext) canPick = true;
						gridImage.setEnabled(canPick); 

					}
					catch (Exception ex) {
						ArbGlobal.addError("DB014", ex);
					}

				}
			}); 
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB014", ex);
		}
	}

	/**
	 * -1 empties the number field; addNew shows the number in red for a record not yet saved and
	 * black for a loaded one.
	 */
	public final void setTotal(final int total, final boolean addNew) {

		try {
			if (numberEdit != null) {
				if (total == -1) {
					numberEdit.setText("");
				}
				else {
					numberEdit.setInt(total);
				}

				if (addNew) {
					numberEdit.setTextColor(Color.RED);
				}
				else {
					numberEdit.setTextColor(Color.BLACK);
				}
			}
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB324", ex);
		}
	}

	/**
	 * Builds a quoted list, e.g. "'a'" and then "'a', 'b'", for the sync filter.
	 */
	public final void appendGuid(String guid1) {
		if (filter.equals(""))
			filter = filter + "'";
		else
			filter = filter + ", '";

		filter = filter + guid1 + "'";
	}

	/**
	 * colorValue holds the stored form, which is also the picker's starting color, while the
	 * button shows the display form.
	 */
	public final void setColor(int color1) {
		try {
			colorValue = AppGlobals.toStoredColor(color1);
			if (hasColor) colorButton.setBackgroundColor(AppGlobals.toDisplayColor(color1));
		}
		catch (Exception ex){
			ArbGlobal.addError("DB037", ex);
		}
	}

	/**
	 * Turns dates into comparable integers by stripping " 00:00:00" and the dashes, so YYYY-MM-DD
	 * becomes YYYYMMDD, and checks the fiscal range inclusively. Outside the range it posts a
	 * dialog offering the settings and returns false. A parse failure returns true, so the check
	 * does not block.
	 */
	public final boolean checkFiscalDate(String date) {
		try {
			int day = ArbConvert.StrToInt(date.replace(" 00:00:00", "").replace("-", ""));
			int fromDay = ArbConvert.StrToInt(DbOptions.beginningDate.replace("-", ""));
			int toDay = ArbConvert.StrToInt(DbOptions.closingDate.replace("-", ""));

			final boolean inside = fromDay <= day && toDay >= day;

			if (!inside) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = getLang(R.string.mes_date_outside_fiscal_year_period) + "\n"
								+ getLang(R.string.mes_date_can_changed_from) + "\n"
								+ getLang(R.string.setting) + ">>" + getLang(R.string.constants) + ">>"
								+ getLang(R.string.closing_date);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(CardEditActivity.this);
						alertDialog.setMessage(message);
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton(getLang(R.string.go_to_settings), new SettingsClickListener(CardEditActivity.this));
						alertDialog.setNegativeButton(getLang(R.string.close), new CancelClickListener());
						alertDialog.create().show();
					}
				});
			}

			return inside;
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB189", ex);
			return true;
		}
	}

	public void confirmDelete(){ 
		try {

			// canDeleteRecord shows its own messages, so a refusal just returns here.
			if (!canDeleteRecord()) return;

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage((useRecycleBin) ? getLang(R.string.meg_delete_record) :
					getLang(R.string.meg_want_transfer_record_recycle_bin));
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showWait(R.string.meg_delete_please_wait);
					new DeleteThread(CardEditActivity.this).start();
				}});
			alertDialog.setNegativeButton(getLang(R.string.acc_cancel), new CancelClickListener());
			alertDialog.create().show();
		}
		catch (Exception ex){
			ArbGlobal.addError("DB029", ex);
		}

	}  
 
	public void loadRecordAsync(String guid){
		startLoad(guid, true);
	} 

	/**
	 * A new record can always be saved here; add rights are checked in validateInput.
	 */
	public final boolean canSaveNow() {
		if (guid.equals("00000000-0000-0000-0000-000000000000")) {
			return true;
		} else {
			if (getModifyLevel() == SecurityLevel.Block) {
				return false;
			} else if (getModifyLevel() == SecurityLevel.High) {
				if (ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase())) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	public void afterTransactionSave() {
		addMes("isAfterTransactionSave");
	}

	public boolean beforeSave() throws Exception {

		addMes("isBeforeTransactionSave:00");

		if (!guid.equals("00000000-0000-0000-0000-000000000000") && isAttachment) {
			if (!checkRecordUnchanged(guid)) return false;
		}

		addMes("isBeforeTransactionSave:01");

		return true;
	}

	/**
	 * Rereads Date and ModifiedDate (and IsExport when exporting) for the GUID. A missing row
	 * passes. The save is refused if the freeze rule refuses the date, if ModifiedDate differs
	 * from the value read when the record was loaded (another user saved in between), or if the
	 * record is already marked exported.
	 */
	public final boolean checkRecordUnchanged(String selectedGuid) throws Exception {

		String sql = " select Date, ModifiedDate ";
		if (isExport) sql = sql + ", IsExport";
		sql = sql + " from " + tableName + " where GUID = '" + selectedGuid + "'";

		ArbDbCursor cursor = AppGlobals.getDb().rawQuery(sql);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {

				final String cardDate = cursor.getDate("Date");
				final String cardModified = cursor.getDateTime("ModifiedDate");

				// A date on or before the freeze day is refused if policyFreeze is set; otherwise
				// it only shows a warning and the save continues.
				if (DbOptions.countA != 0 && ArbDateTime.getDayOfDate(cardDate) <= ArbDateTime.getDayOfDate(DbOptions.freezeDate)) {
					if (DbOptions.policyFreeze != 0) {
						showMesDialog(R.string.mes_date_within_freeze_period);
						return false;
					} else {
						showMes(R.string.mes_date_within_freeze_period_would_like_continue);
					}
				}

				if (!modifiedDate.equals(cardModified)) {
					showMesDialog(R.string.mes_card_updated_another_user_not_save);
					return false;
				}

				if (isExport) {
					if (cursor.getBool("IsExport")) {
						showMesDialog(R.string.mes_card_merged_another_user_save);
						return false;
					}
				}
			}
		} 
		finally {
			cursor.close();
		}

		return true;

	}

	/**
	 * Validation runs on the caller's thread, so a refusal shows no wait dialog; only then does
	 * the save start on its own thread.
	 */
	public final void saveWithWait(View v, boolean saveData, boolean afterSave, boolean clear){
		if (!validateInput()) return;

		showWaitAndDisable(v, R.string.save_please_wait, false);

		new SaveThread(this, v, saveData, afterSave, clear).start();
	}

	public void addWithWait() {
		if (!validateInput()) return;
		showWaitAndDisable(null, R.string.meg_add_please_wait, false);
		new AddThread(this).start();
	}

	public void modifyWithWait() {
		if (!validateInput()) return;

		showWaitAndDisable(null, R.string.meg_modified_please_wait, false);
		new ModifyThread(this).start();
	}

	/**
	 * The form is view only when both add and modify are blocked, or when the right needed for the
	 * current state (add for a new record, modify for a loaded one) is blocked.
	 */
	public final boolean isViewOnlyAll() {
		if ((getModifyLevel() == SecurityLevel.Block) && (getAddLevel() == SecurityLevel.Block)) return true;

		if (guid.equals("00000000-0000-0000-0000-000000000000") && getAddLevel() == SecurityLevel.Block) return true;

		if (!guid.equals("00000000-0000-0000-0000-000000000000") && getModifyLevel() == SecurityLevel.Block) return true;

		return false;
	}

	/**
	 * Resets saving to false, then refuses recycled records and, for non-admins, records at
	 * security level 1 or 2 whose user GUID differs from the current user. It then checks add
	 * rights for a new record, or modify rights and the owner rule for a loaded one. Any exception
	 * counts as a refusal.
	 */
	public boolean validateInput() {
		addMes("isBeforeThreadSave");

		saving = false;

		boolean first = true;

		boolean isNew;

		try {
			if (isRecycled) {
				showMes(R.string.mes_invoice_cannot_modified_recycle_bin);
				first = false;
			}
			else {
				if (checkOwnership && !guid.equals("00000000-0000-0000-0000-000000000000")) {
					if (!AppSettings.isAdmin) {
						if ((securityIdLevel == 1) || (securityIdLevel == 2)) {
							if (!(userGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase()))) {
								showMes(R.string.mes_you_have_power_modify);
								first = false;
							}
						}
					}
				}
			}

			if(!first) return false;

			isNew = guid.equals("00000000-0000-0000-0000-000000000000");
		}
		catch(Exception ex){
			ArbGlobal.addError("DB379", ex);
			return false;
		}

		try {
			if (isNew) {
				if (getAddLevel() == SecurityLevel.Block) {
					showMes(R.string.mes_you_have_power_modify);
					return false;
				}
			}
			else {
				if ((getModifyLevel()==SecurityLevel.Block)) {
					showMes(R.string.mes_you_have_power_modify);
					return false;
				}

				if (getModifyLevel() == SecurityLevel.High) {
					if (!(ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase()))) {
						showMesDialog(R.string.mes_you_have_permission_modification);
						return false;
					}
				}
			}
		}
		catch(Exception ex){
			ArbGlobal.addError("DB379", ex);
			return false;
		}

		return true;

	}

	/**
	 * Each failure closes the wait dialog for the view before returning false, so the caller does
	 * not have to.
	 */
	public boolean checkSaveAllowed(View view) {
		try {
			if (!AppGlobals.checkConnection(this)) {
				showMes(R.string.meg_error_connecting_database);
				closeDialogWait(view);
				return false;
			}

			if (!beforeSave()) {
				showMes(R.string.meg_error_saving);
				closeDialogWait(view);
				return false;
			}

			return true;
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB479", ex);
			closeDialogWait(view);
			return false;
		}
	}

	public void resetAfterError() {
		resetToNewRecord();
	}

	/**
	 * saving stays true during the reset and is cleared in finally even on failure. loadPosition
	 * gets the all-zero GUID with background true, so it loads nothing, skips refreshButtons and
	 * only updates the controls.
	 */
	public boolean resetToNewRecord() {

		boolean allowed = true;
		saving = true;

		try {
			position = -1;
			guid = "00000000-0000-0000-0000-000000000000";
			resetFields();
			loadPosition(position, guid, true);
			updateControls();

		}
		catch (Exception ex) {
			ArbGlobal.addError("DB009", ex);
			allowed = false;
		}
		finally {
			saving = false;
		}
		return allowed;
	}

	public boolean canDeleteRecord(){

		try { 

			if (getDeleteLevel() == SecurityLevel.Block) {
				return false;
			}

			if (getDeleteLevel() == SecurityLevel.High) {
				if (!ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase())) {
					showMesDialog(R.string.mes_you_have_permission_delete);
					return false;
				}
			} 

			// Each item names a table in title and its reference column in subtitle. An empty
			// subtitle derives the column by dropping the table name's last letter and adding
			// GUID, e.g. Customers gives CustomerGUID. Any referencing row blocks the delete.
			if (items != null) {
				for (int i = 0; i < items.length; i++) {

					if (items[i] != null) { 

						String col = items[i].subtitle;

						if (col.equals("")) {
							col = tableName.substring(0, tableName.length() - 1) + "GUID";
						}

						final int count = AppGlobals.getDb().getCount(items[i].title, col + " = '" + guid + "'");

						ArbGlobal.addMes(items[i].title + ":" + Integer.toString(count));

						if (count > 0){
							AppGlobals.showMessage(R.string.meg_card_can_not_delete_used);
							return false;
						}
					}
				}
			}

			if (guid.equals("00000000-0000-0000-0000-000000000000")) return true;

			if (isAttachment) {
				if (!checkRecordUnchanged(guid)) return false;
			}

			return true;
		}
		catch(Exception ex){
			ArbGlobal.addError("DB457", ex, tableName);
			return false;
		}  
	}

	public void deleteCurrentRecord() throws Exception {
		runDeleteSql("delete from " + tableName + " where GUID = '" + guid + "'");
	}

	/**
	 * An empty command skips the SQL but still runs onDeleted and resets the form on the UI
	 * thread. The SQL runs on the calling thread.
	 */
	public final void runDeleteSql(String command) throws Exception {

		if (!command.equals("")) AppGlobals.getDb().execSQL(command);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					onDeleted();
					resetFields();
					updateControls();
				}
				catch (Exception ex) {
					ArbGlobal.addError("DB009", ex);
				}
			}
		});
	}

	public void syncIfEnabled() {
		try {

			if (DbOptions.isSyncFast) {
				SyncHelper.startSyncDialog(CardEditActivity.this, tableName, "", filter);
			}
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB157", ex);
		}
	}

	/**
	 * Only a real GUID updates the fields, shows the number and loads the record, in the
	 * background or inline. Buttons are refreshed here only for inline loads. Any exception shows
	 * an error and posts resetAfterError from finally.
	 */
	public final void loadPosition(final int position, final String guid, final boolean background) {
		boolean error = false;

		try {

			if (!guid.equals("00000000-0000-0000-0000-000000000000")) {
				CardEditActivity.this.position = position;
				CardEditActivity.this.guid = guid;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTotal(position, false);
					}
				});

				if (background)
					loadRecordAsync(guid);
				else
					loadRecord(guid);
			}

			if (!background)  
				refreshButtons();
			
			updateControls();

		} 
		catch (Exception ex) {
			error = true; 
			ArbGlobal.addError("DB103", ex, tableName);
			showMesDialog(R.string.mes_there_error_with_transition, ex.getMessage());  
		}
		finally {
			if (error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resetAfterError();
					}
				});
			}
		}
	}
	 
	/**
	 * The position is looked up by GUID with -1 if no row matches; the number display and card
	 * image are then updated on the UI thread.
	 */
	public void loadGuid(final String guid) throws Exception {
		CardEditActivity.this.guid = guid;

		position = AppGlobals.getDb().getValueInt(tableName, numberColumn, guidColumn + " = '" + guid + "'", -1);
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				setTotal(position, false); 

				if (hasCardImage) {
					loadCardImage(guid);
				}
			}
		});
	} 
 
	/**
	 * closeAfterLoad is cleared first, so callers that want it must set it after this call, as
	 * loadExtras does. The wait dialog is shown only for background loads.
	 */
	public final void startLoad(final String guid, boolean background) {
		closeAfterLoad = false;
		if (background) showWait(R.string.meg_get_please_wait);
		new DatabaseTask(this, guid, background).start();
	}

	/**
	 * Copies the security level, owner, user and ModifiedDate from the cursor; the recycle flag is
	 * read only when useRecycleBin is false. ModifiedDate is kept for the concurrency check in
	 * checkRecordUnchanged, and the icon update is posted to the UI thread.
	 */
	public final void readRecordInfo(ArbDbCursor cursor) throws SQLException {
		isReadOnlyUser = false;

		if (!useRecycleBin) {
			isRecycled = cursor.getBool("IsRecycleBin");
		}

		securityLevelValue = cursor.getInt("SecurityID");
		securityIdLevel = cursor.getInt("SecurityID");
		ownerGuid = cursor.getGuid("UserGUID");
		userGuid = cursor.getGuid("UserGUID");
		cursor.getDateTime("ModifiedDate");
		modifiedDate = cursor.getDateTime("ModifiedDate");

		// a highly confidential record of another user stays read only
		if (!AppSettings.isAdmin && securityLevelValue == 2
				&& !ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase())) {
			isReadOnlyUser = true;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setConfidentialityIcon(securityLevelValue);
				}
				catch (Exception ex) {
					ArbGlobal.addError("DB189", ex);
				}
			}
		});
	}

	/**
	 * An empty result, or empty column names, leaves position -1 and the all-zero GUID, so
	 * loadPosition loads nothing and just refreshes the buttons. The cursor is closed in finally
	 * even when reading fails.
	 */
	public final void loadFromQuery(String command) {

		final String guidSql = guidColumn;
		final String numberSql = numberColumn;

		try {
			closeAfterLoad = false;

			int position = -1;
			String guid = "00000000-0000-0000-0000-000000000000";

			ArbDbCursor cursor = null;
			try {
				cursor = AppGlobals.getDb().rawQuery(command);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {

					if (!numberSql.equals("")) position = cursor.getInt(numberSql);

					if (!guidSql.equals("")) {

						String checkGuid = cursor.getGuid(guidSql);
						if (!checkGuid.equals("")) guid = checkGuid;

					}
				}
			}
			finally {
				if (cursor != null) cursor.close();
			}

			loadPosition(position, guid, false);
		}
		catch (Exception ex) {
			ArbGlobal.addError("DB010", ex);
		}

	}
 
	/**
	 * Runs the query on a new thread, and the wait dialog is closed in finally whether or not
	 * loading succeeds.
	 */
	public final void loadFromQueryAsync(final String command) {
		showWait(R.string.meg_get_please_wait);
		new Thread() {
			@Override
			public void run() {
				try {
					loadFromQuery(command);
				}
				catch (Exception ex) {
					ArbGlobal.addError("DB209", ex);
				}
				finally {
					closeDialogWait((String) null);
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread. A cleared picture deletes the stored file and the MSSQL row.
	 * Otherwise a new bitmap is saved at full size, optionally resized (Branchs 500x250, Gallery
	 * 800x400, attachments 800, others 400x400), then saved again and stored in MSSQL. Neither
	 * case applies when imageChanged is false and cardBitmap is null.
	 */
	public final void saveImage(final String entityGuid) {

		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (imageChanged) {
						try {
							ReportHelper.deleteImage(entityGuid);
							deleteMediaSql(entityGuid);
						}
						catch (Exception ex) {
							ArbGlobal.addError("DB035", ex);
						}
					}
					else {
						if (cardBitmap != null) {
							try {
								ReportHelper.saveFullImage(cardBitmap, entityGuid);

								if (DbOptions.isAutoSizeImage) {
									if (tableName.toLowerCase().equals("Branchs".toLowerCase())) {
										cardBitmap = ArbImage.getResizedBitmap(cardBitmap, 500.0F, 250.0F);
									}
									else if (tableName.toLowerCase().equals("Gallery".toLowerCase())) {
										cardBitmap = ArbImage.getResizedBitmap(cardBitmap, 800.0F, 400.0F);
									}
									else if (isAttachment) {
										cardBitmap = ArbImage.getResizedBitmap(cardBitmap, 800.0F);
									}
									else {
										cardBitmap = ArbImage.getResizedBitmap(cardBitmap, 400.0F, 400.0F);
									}
								}

								ReportHelper.saveImage(cardBitmap, entityGuid);

								saveImageSql(cardBitmap, entityGuid);
							}
							catch (Exception ex) {
								ArbGlobal.addError("DB019", ex);
							}
						}
					}
				}
			});

		}
		catch (Exception ex) {
			ArbGlobal.addError("DB019", ex);
		}
	}

	/**
	 * Applies only to MSSQL. The old row is deleted before the insert, so each GUID keeps one
	 * image; attachments use the Attachments table and cards the Images table.
	 */
	public final void saveImageSql(final Bitmap bitmap, final String imageGuid) {

		if (bitmap == null) return;

		try {

			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) return;

			String image = "Images";
			if (isAttachment) image = "Attachments";

			String command = "delete from " + image + " where GUID = '" + imageGuid + "'";
			AppGlobals.getDb().execSQL(command);

			command = "insert into " + image + " (GUID, Data) values (" +
					"?, ?)";
			ArbDbStatement statement = AppGlobals.getDb().compileStatement(command);

			statement.bindGuid(1, imageGuid);
			statement.bindBitmap(2, bitmap);
			statement.executeInsert();

			ArbGlobal.addMes("saveImageSQL: " + command);

		}
		catch (Exception ex) {
			ArbGlobal.addError("DB033", ex);
		}
	}

	public final void deleteMediaSql(final String imageGuid) {

		try {

			if (AppGlobals.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) return;

			String image = "Images";
			if (isAttachment) image = "Attachments";

			final String command = "delete from " + image + " where GUID = '" + imageGuid + "'";
			AppGlobals.getDb().execSQL(command);

		}
		catch (Exception ex) {
			ArbGlobal.addError("DB033", ex);
		}

	}

	/**
	 * A new record needs add rights and is inserted; a loaded one needs modify rights, plus
	 * ownership when the level is High, and is updated.
	 */
	public final boolean saveCurrent(final boolean saveData, final boolean afterSave) throws Exception {

		if (guid.equals("00000000-0000-0000-0000-000000000000")) { 
			if (getAddLevel() == SecurityLevel.Block) return false; 
			return insertRecord(saveData, afterSave);
		}
		else { 
			if (getModifyLevel() == SecurityLevel.Block) return false; 

			if (getModifyLevel() == SecurityLevel.High) {
				if (!(ownerGuid.toUpperCase().equals(AppGlobals.userGuid.toUpperCase()))) {
					showMesDialog(R.string.mes_you_have_permission_modification);
					return false;
				}
			} 

			return updateRecord(saveData, afterSave);
		}
	}
 
	/**
	 * Base insert and update only run the after-save hook and set saved, which finish reads
	 * together with shouldReturn.
	 */
	public boolean insertRecord(boolean loadRecord, boolean currentRecord) throws Exception {
		afterTransactionSave();
		saved = true;
		return true;
	}

	public boolean updateRecord(boolean loadRecord, boolean currentRecord) throws Exception {
		afterTransactionSave();
		saved = true;
		return true;
	}

	@Override
	public String getExtraFields() {
		// Adds the Color column to the select list only for forms that use a color.
		if (hasColor) {
			return " , Color as Color ";
		}
		return "";
	}

	@Override
	public final void loadRecord(int position, String guid) {
		loadPosition(position, guid, true);
	}

}
