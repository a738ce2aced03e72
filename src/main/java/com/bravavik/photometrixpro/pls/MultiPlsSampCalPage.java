/*
 * Lists every saved PLS calibration from DataControl, newest id first, and passes the chosen one
 * to MultiPlsSampFinalPage. populaLista turns each DataSavPlsCal into a map of strings, sorts the
 * maps and binds them to row views through SpecialAdptMultiSav. The click handler reads the values
 * back from the tapped row's TextViews, not from the maps. The sample reference id and ctrl
 * received in the intent are relayed unchanged to the next page.
 */
package com.bravavik.photometrixpro.pls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavPlsCal;
import com.bravavik.photometrixpro.multivariate.SpecialAdptMultiSav;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MultiPlsSampCalPage extends AppCompatActivity {
	private ListView lstView;
	DataControl db;
	ArrayList<HashMap<String, String>> list;
	HashMap<String, String> map;
	/**
	 * idRefSamp and ctrl are only relayed to MultiPlsSampFinalPage as idSampRef and ctrl.
	 */
	String idRefSamp;
	int ctrl = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_pls_samp_cal_page);
		
		// initiate control
		lstView = (ListView) findViewById(R.id.lstView);
		
		// get input
		idRefSamp = getIntent().getStringExtra("idRefSamp");
		ctrl = getIntent().getIntExtra("ctrl", 0);
		
		// populate listview
		populaLista();		
	}

	private void populaLista () {
		// clear list
		lstView.setAdapter(null);

		// database control
		list = new ArrayList<HashMap<String, String>>();
		db = new DataControl(getApplicationContext());
		List<DataSavPlsCal> data = db.getAllSavPlsCal();
		for (DataSavPlsCal n : data) {

			map = new HashMap<String, String>();
			map.put("id", n.getId());
			map.put("ref", n.getRefScope());
			map.put("reader", n.getChannel());
			// "reader" keeps the raw channel value and "channel" its Tool.parseReader form; both
			// go to the next page.
			map.put("channel", Tool.parseReader(n.getChannel()));
			map.put("date", n.getDate());
			map.put("size", n.getSize());
			// A stored size of "8" is shown as "8 x 8", while "size" keeps the raw number passed
			// on.
			map.put("sizeText", n.getSize() + " x " + n.getSize());
			map.put("ptos", n.getPtos());
			map.put("local", n.getLocal());
			// Only the exact string "true" counts as autoscale; any other value shows as
			// Mean-center.
			String auto = (n.getAuto().equals("true")) ? "Autoscale" : "Mean-center";
			map.put("method", auto);
			map.put("tip", n.getTip());
			list.add(map);
		}

		// reorder
		sortDesc(list);

		// execute adapter
		SpecialAdptMultiSav dataAdp = new SpecialAdptMultiSav(this,
				list, R.layout.list_item_pls_samp_cal, new String[] { "id", "ref",
						"reader", "channel", "date", "size", "sizeText", "ptos", "local", "method", "tip" },
						new int[] { R.id.id, R.id.ref, R.id.reader, R.id.channel, R.id.date, R.id.size, R.id.sizeText,
								R.id.ptos, R.id.local, R.id.method, R.id.tip });

		// bind to listview
		lstView.setAdapter(dataAdp);

		// implement callback
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// get selected
				TextView ref = (TextView) v.findViewById(R.id.ref);
				TextView reader = (TextView) v.findViewById(R.id.reader);
				TextView channel = (TextView) v.findViewById(R.id.channel);
				TextView method = (TextView) v.findViewById(R.id.method);				
				TextView pt = (TextView) v.findViewById(R.id.ptos);
				TextView size = (TextView) v.findViewById(R.id.size);
				TextView local = (TextView) v.findViewById(R.id.local);
				TextView date = (TextView) v.findViewById(R.id.date);
				// The calibration is identified by the row's ref value, not its id, and is sent as
				// idCalRef.
				String idMult = ref.getText().toString();

				Intent i = new Intent(getApplicationContext(), MultiPlsSampFinalPage.class);
				i.putExtra("pts", pt.getText().toString());
				i.putExtra("size", size.getText().toString());
				i.putExtra("local", local.getText().toString());
				i.putExtra("date", date.getText().toString());
				// This reverses the label mapping: "Mean-center" contains "center" and gives
				// false, and "Autoscale" gives true.
				i.putExtra("auto", !method.getText().toString().contains("center"));
				i.putExtra("reader", reader.getText().toString());
				i.putExtra("channel", channel.getText().toString());
				i.putExtra("idSampRef", idRefSamp);
				i.putExtra("idCalRef", idMult);
				i.putExtra("ctrl", ctrl);				

				startActivity(i);
			}
		});
	}

	// sort by id, descending
	private void sortDesc(ArrayList<HashMap<String, String>> list) {
		Collections.sort(list, new Comparator<HashMap<String, String>>() {

			public int compare(HashMap<String, String> h1, HashMap<String, String> h2) {
				// h2 is compared before h1, which gives a descending numeric order: ids "3", "10",
				// "7" become 10, 7, 3. Every id must parse as an int, or the sort throws
				// NumberFormatException.
				return Integer.compare(Integer.parseInt(h2.get("id")), Integer.parseInt(h1.get("id")));
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back opens MultiPlsSampPage as a new activity instead of just finishing this one.
		Intent i = new Intent(getApplicationContext(), MultiPlsSampPage.class);
		startActivity(i);
	}
	
	private void MessageBox (String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
}
