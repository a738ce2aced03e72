/*
 * Lists stored sample sets and lets the user pick colour channels and a linkage method before
 * opening a clustering plot for one set. onCreate binds the views, makes the two mode radio
 * buttons exclusive, fills the linkage spinner and calls populaLista, which loads every scope from
 * DataControl into listScope and the ListView. Tapping a row, or choosing "Open item" from its
 * context menu, runs openNextPage: checkData turns the checkboxes into a 0/1 mask, and
 * MultiHcaPlotPage opens only when that mask passes the channel-count test. The context menu can
 * also send a set's data by email upload, delete it or edit it. listItemId and listItemLocal are
 * set there before deleteItem's dialog reads them.
 */
package com.bravavik.photometrixpro.hca.visualization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.multivariate.MultiEditPage;
import com.bravavik.photometrixpro.multivariate.MultiPage;
import com.bravavik.photometrixpro.multivariate.SpecialAdptRes;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MultiHcaPage extends Activity {

	private RadioButton rdbHisto;
	private RadioButton rdbComp;
	private Spinner spinnerLinkage;
	/**
	 * Channel mask built by checkData: one character per checkbox of the active mode, '1' when
	 * checked, so three characters in histogram mode and eight otherwise.
	 */
	String reader = "";
	private ListView lstView;
	DataControl control;
	/**
	 * Set by onContextItemSelected from the pressed row and read later by deleteItem's
	 * confirmation callback, so they must be assigned before deleteItem runs.
	 */
	String listItemId;
	String listItemLocal;
	HashMap<String, String> itemScope;
	/**
	 * Rebuilt by populaLista in the same order as the adapter rows, so a list position indexes it
	 * directly.
	 */
	ArrayList<HashMap<String, String>> listScope;

	private CheckBox ckbR;
	private CheckBox ckbG;
	private CheckBox ckbB;
	private CheckBox ckbH;
	private CheckBox ckbS;
	private CheckBox ckbV;
	private CheckBox ckbL;
	private CheckBox ckbI;

	private CheckBox ckbHistoR;
	private CheckBox ckbHistoG;
	private CheckBox ckbHistoB;

	List<RadioButton> radioChannel = new ArrayList<RadioButton>();
	List<RadioButton> radioMethod = new ArrayList<RadioButton>();

	/**
	 * The spinner position (0 to 2) is sent as "ctrl", so the order of these names fixes which
	 * index means which linkage.
	 */
	String[] link = { "Average Linkage", "Complete Linkage", "Single Linkage" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hca);
		
		// binding layout views
		spinnerLinkage = (Spinner) findViewById(R.id.spinnerLinkage);
		ckbHistoR = (CheckBox) findViewById(R.id.ckbHistoR);
		ckbHistoG = (CheckBox) findViewById(R.id.ckbHistoG);
		ckbHistoB = (CheckBox) findViewById(R.id.ckbHistoB);
		rdbHisto = (RadioButton) findViewById(R.id.rdbHisto);
		rdbComp = (RadioButton) findViewById(R.id.rdbComp);

		ckbR = (CheckBox) findViewById(R.id.ckbR);
		ckbG = (CheckBox) findViewById(R.id.ckbG);
		ckbB = (CheckBox) findViewById(R.id.ckbB);
		ckbH = (CheckBox) findViewById(R.id.ckbH);
		ckbS = (CheckBox) findViewById(R.id.ckbS);
		ckbV = (CheckBox) findViewById(R.id.ckbV);
		ckbL = (CheckBox) findViewById(R.id.ckbL);
		ckbI = (CheckBox) findViewById(R.id.ckbI);

		lstView = (ListView) findViewById(R.id.lstview);

		radioChannel.add(rdbHisto);
		radioChannel.add(rdbComp);
		for (RadioButton radio : radioChannel) {
			// The listener fires on both check and uncheck. Checking one button makes
			// processRadioButtonClick1 uncheck the other, whose own callback then runs with
			// isChecked false and only reapplies setCkbEnable.
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
						boolean isChecked) {
					// Is the button now checked?
					if (isChecked) {
						// Check which radio button was clicked
						processRadioButtonClick1(compoundButton);
					}
					// setCkbEnable also sets the checked state, so each mode switch checks every
					// box of the active group and clears the other group, discarding earlier
					// choices.
					if (rdbHisto.isChecked()) {
						setCkbEnable(true);
					} else {
						setCkbEnable(false);
					}
				}
			});
		}

		// set standard reader
		rdbHisto.setChecked(true);

		// Creating adapter for spinner
		ArrayAdapter<String> adptLink = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, link);

		// attaching data adapter to spinner
		spinnerLinkage.setAdapter(adptLink);

		// presenting ListView results
		populaLista();
	}

	/**
	 * Reloads all scopes from the database on each call and replaces the adapter; it is called
	 * again after a successful delete.
	 */
	private void populaLista() {
		lstView.setAdapter(null);
		listScope = new ArrayList<HashMap<String, String>>();
		control = new DataControl(getApplicationContext());
		// method to return scopes with detailed information
		for (DataScope cod : control.getAllScopes(false, false, false, false)) {
			itemScope = new HashMap<String, String>();
			itemScope.put("id", cod.getId());
			itemScope.put("date", cod.getDate());
			itemScope.put("size", cod.getSize());
			// The same size value is stored under a second key so the row layout can show it in
			// two views.
			itemScope.put("size2", cod.getSize());
			itemScope.put("ptos", cod.getPtos());
			itemScope.put("local", cod.getLocal());
			listScope.add(itemScope);
		}
		// The connection is closed before the adapter is built, because the values have already
		// been copied into plain maps.
		control.close();
		// setting ListView
		SpecialAdptRes lstAdapt = new SpecialAdptRes(this, listScope,
				R.layout.list_item_mult_res, new String[] { "id", "date",
						"size", "size2", "ptos", "local" }, new int[] { R.id.id,
						R.id.date, R.id.size, R.id.size2, R.id.ptos,
						R.id.local });
		lstView.setAdapter(lstAdapt);

		// select item to perform HCA
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Values are read back from the tapped row's views rather than from listScope.
				TextView txtId = (TextView) view.findViewById(R.id.id);
				TextView txtPtos = (TextView) view.findViewById(R.id.ptos);
				TextView txtSize = (TextView) view.findViewById(R.id.size);
				TextView txtLocal = (TextView) view.findViewById(R.id.local);
				TextView txtDate = (TextView) view.findViewById(R.id.date);
				openNextPage(String.valueOf(txtId.getText()),
						String.valueOf(txtPtos.getText()),
						String.valueOf(txtSize.getText()),
						String.valueOf(txtLocal.getText()),
						String.valueOf(txtDate.getText()));
			}
		});

		// Long presses open the menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(lstView);
	}

	private void openNextPage(String ref, String pts, String size,
			String local, String date) {
		// The mask is rebuilt from the current checkboxes on every launch attempt, so the intent
		// always carries the live selection.
		reader = checkData();
		// Launch goes ahead only when Tool.SumString of the mask is greater than 1. Otherwise a
		// toast asks for at least two channels.
		if (Tool.SumString(reader) > 1) {
			Intent openNextPage = new Intent(getApplicationContext(),
					MultiHcaPlotPage.class);
			openNextPage.putExtra("ptos", pts);
			openNextPage.putExtra("size", size);
			openNextPage.putExtra("local", local);
			openNextPage.putExtra("date", date);
			openNextPage.putExtra("idRef", ref);
			openNextPage.putExtra("reader", reader);
			// Spinner index in the order of link: 0 Average, 1 Complete, 2 Single.
			openNextPage.putExtra("ctrl", spinnerLinkage.getSelectedItemPosition());
			startActivity(openNextPage);

		} else {
			// inform parameters
			MessageBox("Please, at least two channels are required!");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Each item id equals its index in menuItems (0 to 3), which is what onContextItemSelected
		// switches on.
		if (v.getId() == R.id.lstview) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle("Options");
			String[] menuItems = { "Open item", "Send item", "Delete item",
					"Edit item" };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// info.position is valid here because listScope backs the adapter in the same order.
		HashMap<String, String> obj_itemDetails = listScope
				.get(info.position);
		listItemId = obj_itemDetails.get("id");
		listItemLocal = obj_itemDetails.get("local");
		if (menuItemIndex == 0) {
			openNextPage(listItemId, obj_itemDetails.get("ptos"),
					obj_itemDetails.get("size"), listItemLocal,
					obj_itemDetails.get("date"));
		} else if (menuItemIndex == 1) {
			sendEmail(listItemId, obj_itemDetails.get("ptos"),
					obj_itemDetails.get("size"), listItemLocal,
					obj_itemDetails.get("date"));
		} else if (menuItemIndex == 2) {
			deleteItem();
		} else {
			// Any id other than 0, 1 or 2 lands here; only id 3 is ever added.
			editItem(listItemId, obj_itemDetails.get("ptos"),
					obj_itemDetails.get("size"), listItemLocal,
					obj_itemDetails.get("date"));
		}
		return true;
	}

	private void editItem(String ref, String pts, String size, String local,
			String date) {
		Intent editScope = new Intent(getApplicationContext(),
				MultiEditPage.class);
		// These extra keys ("idref", "pts") differ from the ones openNextPage uses ("idRef",
		// "ptos").
		editScope.putExtra("idref", ref);
		editScope.putExtra("pts", pts);
		editScope.putExtra("size", size);
		editScope.putExtra("local", local);
		editScope.putExtra("date", date);
		startActivity(editScope);
	}

	private void sendEmail(String ref, String pts, String size, String local,
			String date) {
		String emailSend;
		String header = "";

		// get email already inserted in phone
		SharedPreferences userInfo = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when nothing is saved, which Tool.isEmailValid then
		// judges.
		emailSend = userInfo.getString("email", "");
		// validate email address
		if (Tool.isEmailValid(emailSend)) {
			control = new DataControl(getApplicationContext());
			// retrieve samples of the selected reference
			List<DataMult> samples = control.getAllMult(ref);
			control.close();
			MessageBox(ref);
			// One row per sample, sized by pts, and 768 columns. Each sample's R, G and B strings
			// are combined by Tool.ConvertStringToStrArray into one row.
			String[][] dataRGB = new String[Integer.parseInt(pts)][768];
			int row = 0;
			for (DataMult cod : samples) {
				// fill first row with header
				header = header + cod.getName() + "\t";
				String coleta[] = Tool.ConvertStringToStrArray(cod.getR(),
						cod.getG(), cod.getB());
				dataRGB[row] = coleta;
				row++;
			}
			// The text is transposed: a header line of tab-separated sample names, then 768 lines
			// each holding one value per sample. With two samples A and B, the output is "A\tB\t"
			// followed by lines such as "a0\tb0\t".
			String dados = header + "\n";
			for (int i = 0; i < 768; i++) {
				for (int j = 0; j < Integer.parseInt(pts); j++) {
					dados = dados + dataRGB[j][i] + "\t";
				}
				dados = dados + "\n";
			}
			try {
				// Builds a multi-line message body. For example, size "50" gives the line "Size:
				// 50x50".
				String assunto = "RGB Histogram\n" + "# Samples: " + Integer.parseInt(pts) + "\n";
				assunto += "Size: " + size + "x" + size + "\n";
				assunto += "Local: " + local + "\n";
				assunto += "Date: " + date + "\n";
				// The callback shows the task's result text as a toast. execute receives the
				// endpoint, the table text, the address, a title and the body built above.
				HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), null);
				task.execute("https://samples-upload.example/enviaMulti.php", dados,
						emailSend, "Multivariate samples", assunto);
			} catch (Exception e) {
				// Any exception thrown while building the body or starting the task is shown to
				// the user as a toast.
				MessageBox(e.getMessage());
			}
		} else {
			MessageBox("Please go to Settings and inform email account!");
		}
	}

	/**
	 * Confirms and then deletes the samples of the set chosen in the context menu, using
	 * listItemId and listItemLocal.
	 */
	private void deleteItem() {
		// Dialog to remove samples
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Bye bye");
		builder.setMessage("Are you sure removing samples at '" + listItemLocal
				+ "' ?");

		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// deleting samples
						control = new DataControl(getApplicationContext());
						DataMult cod = new DataMult();
						// The DataMult passed to deleteMult carries only the reference id of the
						// chosen set.
						cod.setRef(listItemId);
						// deleting samples from table
						boolean deleted = control.deleteMult(cod);
						control.close();
						// On success the list is reloaded so the removed set disappears. On a
						// false result the user is told to delete the saved analysis first.
						if (deleted) {
							populaLista();
						} else {
							MessageBox("Error, delete saved analysis first!");
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	// sort data descending by id
	private void sortDesc(ArrayList<HashMap<String, String>> data) {
		Collections.sort(data, new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> o1,
					HashMap<String, String> o2) {
				String id1 = o1.get("id");
				String id2 = o2.get("id");
				return id2.compareTo(id1);
			}
		});
	}

	private void processRadioButtonClick1(CompoundButton clickedButton) {
		for (RadioButton button : radioChannel) {
			if (button != clickedButton) {
				button.setChecked(false);
			}
		}
	}

	private void processRadioButtonClick2(CompoundButton clickedButton) {
		for (RadioButton button : radioMethod) {
			if (button != clickedButton) {
				button.setChecked(false);
			}
		}
	}

	/**
	 * With true, the three histogram boxes are enabled and checked and the eight composite boxes
	 * are disabled and unchecked; false does the reverse.
	 */
	private void setCkbEnable(boolean bul) {
		ckbHistoR.setEnabled(bul);
		ckbHistoG.setEnabled(bul);
		ckbHistoB.setEnabled(bul);

		ckbHistoR.setChecked(bul);
		ckbHistoG.setChecked(bul);
		ckbHistoB.setChecked(bul);

		ckbR.setEnabled(!bul);
		ckbG.setEnabled(!bul);
		ckbB.setEnabled(!bul);
		ckbH.setEnabled(!bul);
		ckbS.setEnabled(!bul);
		ckbV.setEnabled(!bul);
		ckbL.setEnabled(!bul);
		ckbI.setEnabled(!bul);

		ckbR.setChecked(!bul);
		ckbG.setChecked(!bul);
		ckbB.setChecked(!bul);
		ckbH.setChecked(!bul);
		ckbS.setChecked(!bul);
		ckbV.setChecked(!bul);
		ckbL.setChecked(!bul);
		ckbI.setChecked(!bul);
	}

	// check status of checkboxes to reader data
	private String checkData() {
		// start variable
		reader = "";
		if (rdbHisto.isChecked()) {
			if (ckbHistoR.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbHistoG.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbHistoB.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
		} else {
			if (ckbR.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbG.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbB.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbH.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbS.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbV.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbL.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
			if (ckbI.isChecked()) {
				reader += "1";
			} else {
				reader += "0";
			}
		}
		return reader;
	}

	/**
	 * Shows a short toast through the application context, so it can be called from dialog and
	 * task callbacks.
	 */
	private void MessageBox(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onBackPressed() {
		// Starts a new MultiPage instead of calling super, so this activity is not finished here.
		Intent home = new Intent(getApplicationContext(), MultiPage.class);
		startActivity(home);
	}
}
