/*
 * Screen that fills a list with five rows of six distinct lottery numbers between 1 and 45 when it
 * is created. genRows builds the rows from genNumber, and printList binds them to the ListView
 * through DataAdapter. DataAdapter's getView draws each row's six numbers as coloured balls
 * through showBall. The action hooks sendAction and stopAction do nothing here, so the close
 * handling of the base class only finishes.
 */
package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class ActionActivityLottoGenNumber extends ActionActivityBase {
	private ListView list;
	private ArrayList<LottoNumber> listValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lotto_gen_number);

		// genRows must run first, because printList hands listValue to the adapter.
		genRows();
		printList();
	}

	/**
	 * Shows the number and colours the ball by tens: up to 10 yellow, 11-20 blue, 21-30 red, 31-40
	 * gray, 41-45 green. Above 45, the background is left unchanged. unused is not read, and
	 * the result is always -1.
	 */
	private int showBall(int unused, TextView ball, int number) {
	    
		// Logs the view and the number it is about to draw.
		Log.d("SERVICE", "ball = " +  ball+"/"+number );
		ball.setText( String.valueOf(number) );
		if (number <= 10) {
			ball.setBackgroundResource(R.drawable.image_border_ball_yellow);
		} else if (number <= 20) {
			ball.setBackgroundResource(R.drawable.image_border_ball_blue);
		} else if (number <= 30) {
			ball.setBackgroundResource(R.drawable.image_border_ball_red);
		} else if (number <= 40) {
			ball.setBackgroundResource(R.drawable.image_border_ball_gray);
		} else if (number <= 45) {
			ball.setBackgroundResource(R.drawable.image_border_ball_green);
		} 
		return -1;
	}
	
	/**
	 * Five rows of type 4 and count 0, each holding its own draw from genNumber and labelled by
	 * row in the date field.
	 */
	private void genRows() 
	{ 
		listValue = new ArrayList<>(); 
		listValue.add(new LottoNumber(4,genNumber(), 0, "1열")); 
		listValue.add(new LottoNumber(4,genNumber(), 0, "2열")); 
		listValue.add(new LottoNumber(4,genNumber(), 0, "3열")); 
		listValue.add(new LottoNumber(4,genNumber(), 0, "4열")); 
		listValue.add(new LottoNumber(4,genNumber(), 0, "5열")); 
	}
	
	private void printList() 
	{ 
		list = (ListView)findViewById(R.id.ListView_ConfirmNumber2); 
		// The adapter gets listValue itself, so rows added to it later only appear once the
		// adapter is told the data changed.
		DataAdapter adapter = new DataAdapter(this, R.layout.activity_lotto_gen_number_p,listValue ); 
		list.setAdapter(adapter); 
	}

	/**
	 * Unlike showBall, any value above 40 gets the green background here, with no upper limit.
	 */
	private void setBallColor(TextView paramTextView, int paramInt) {
		paramTextView.setText(paramInt);
		if (paramInt <= 10) {
			paramTextView.setBackgroundResource(R.drawable.image_border_ball_yellow);
		} else if (paramInt <= 20) {
			paramTextView.setBackgroundResource(R.drawable.image_border_ball_blue);
		} else if (paramInt <= 30) {
			paramTextView.setBackgroundResource(R.drawable.image_border_ball_red);
		} else if (paramInt <= 40) {
			paramTextView.setBackgroundResource(R.drawable.image_border_ball_gray);
		} else {
			paramTextView.setBackgroundResource(R.drawable.image_border_ball_green);
		}
	}

	/**
	 * Math.random()*45+1 lies in [1, 46), so the cast gives 1 to 45.
	 */
	private int[] genNumber() {
		int[] numbers = new int[6];
		for (int i = 0; i < 6; i++) {
			numbers[i] = (int) (Math.random() * 45 + 1);
			for (int j = 0; j < i; j++) {
				// On a clash, i-- cancels the loop's i++, so the same slot is drawn again and
				// checked again against every earlier slot. For example, {7, 7} at i=1 moves i
				// back to 0, then the loop raises it to 1 and redraws slot 1.
				if (numbers[i] == numbers[j]) {
					numbers[i] = (int) (Math.random() * 45 + 1);
					i--;
					break;
				}
			}
		}
		
		// Sorts ascending: after pass i the first i+1 entries are in order. For example, {3,1,2}
		// becomes {1,3,2} at i=1 and {1,2,3} at i=2.
		for(int i=0; i<6; i++)
		{
			for(int j=0; j<=i; j++)
			{
				if(numbers[i]<=numbers[j])
				{
					int temp = numbers[i];
					numbers[i] = numbers[j];
					numbers[j] = temp;
				}
			}
		}
		return numbers;
	}

	private void setImage() {
	}

	@Override
	public void sendAction(ResourceData.ClickType event) {

	}

	@Override
	public void stopAction() {

	}

	/**
	 * Row entry that copies the first six values of the array it gets; an array shorter than six
	 * throws. The date field holds the row label.
	 */
	private class LottoNumber 
	{
		private int type; 
		private String date; 
		private int count; 
		private int[] value;
		
		public LottoNumber(int type, int[] value, int count, String date) 
		{ 
			this.value = new int[6]; 
			this.date = date; 
			this.count = count; 
			this.type = type; 
			this.value[0] = value[0]; 
			this.value[1] = value[1]; 
			this.value[2] = value[2]; 
			this.value[3] = value[3]; 
			this.value[4] = value[4]; 
			this.value[5] = value[5]; 
		}
		
		public int getData(int index) 
		{ 
			return value[index]; 
		} 
	}

	/**
	 * items is the same list given to ArrayAdapter, so position indexes both.
	 */
	private class DataAdapter extends ArrayAdapter<ActionActivityLottoGenNumber.LottoNumber> 
	{ 
		private ArrayList<ActionActivityLottoGenNumber.LottoNumber> items;
		
		public DataAdapter(Context context, int textViewResourceId, ArrayList<ActionActivityLottoGenNumber.LottoNumber> objects) 
		{ 
			super(context, textViewResourceId, objects); 
			this.items = objects; 
		} 
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{ 
			View v = convertView; 
			if(v==null) 
			{ 
				// getSystemService resolves to the enclosing activity, whose context inflates the
				// row layout.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				v = vi.inflate(R.layout.activity_lotto_gen_number_p, null); 
			} 
		ActionActivityLottoGenNumber.LottoNumber p = items.get(position); 
		if(p!=null) 
		{ 
			TextView localTextView1 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball1);
			TextView localTextView2 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball2);
			TextView localTextView3 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball3); 
			TextView localTextView4 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball4); 
			TextView localTextView5 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball5); 
			TextView localTextView6 = (TextView)v.findViewById(R.id.TextView_ConfrimP_Ball6);
			Log.d("SERVICE", "localTextView4 = " + localTextView1); 
			// The six balls take values 0 to 5 in order, which are ascending because genNumber
			// sorts them.
			showBall(0, localTextView1, p.getData(0)); 
			showBall(0, localTextView2, p.getData(1)); 
			showBall(0, localTextView3, p.getData(2));
			showBall(0, localTextView4, p.getData(3)); 
			showBall(0, localTextView5, p.getData(4)); 
			showBall(0, localTextView6, p.getData(5)); 
		} 
		return v; 
		}
		
	} 
}
