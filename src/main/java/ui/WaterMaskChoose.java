/*
 * Lets the user pick one watermark photo variant from a grid and returns it to the caller. The
 * WaterMaskEntity arrives in the intent extras, and its photoVars list backs both the adapter and
 * the click handler. Screens over 6 inches get 4 columns, others 3. A tap marks the variant as
 * displayed, returns the chosen PhotoVarEntity with RESULT_OK and finishes. The adapter sizes each
 * cell as a square computed from the display width.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.water.PhotoVarEntity;
import bean.water.WaterMaskEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weldato.fanscam.R;

import tools.AsyLoadWebImg;
import tools.ImageUtils;

public class WaterMaskChoose extends BaseActivity
{

	private static final int numColumnsForPad = 4;

	private static final int paddingForPad = 0;

	private static final int numColumnsForPhone = 3;

	private static final int paddingForPhone = 0;

	private WaterMaskAdapter mAdapter;
	
	private WaterMaskEntity water;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watermaskchoose);
		getDataFromPreview();
		setUI();
	}
	
	private void getDataFromPreview()
	{
		// Throws if the extras or the entity are missing, since setUI reads water.title right
		// after.
		water = (WaterMaskEntity) getIntent().getExtras().getSerializable("DataFromStoryToWaterMaskChoose");
	}

	private void setUI()
	{
		TextView nameTextView = (TextView) this.findViewById(R.id.nameTextView);
		nameTextView.setText(water.title);
		
		GridView gvDetail = (GridView) findViewById(R.id.gridview);
		// screens larger than 6 inches get the pad layout
		if (appContext.getScreenSize() > 6.0)
		{
			gvDetail.setNumColumns(numColumnsForPad);
			gvDetail.setPadding(paddingForPad,paddingForPad,paddingForPad,paddingForPad);
			// The same padding value is passed as both horizontalSpace and padding, so both terms
			// of the cell-size formula use it.
			mAdapter = new WaterMaskAdapter(water, R.layout.watermask_item, paddingForPad, numColumnsForPad, paddingForPad);
		}
		else
		{
			gvDetail.setNumColumns(numColumnsForPhone);
			gvDetail.setPadding(paddingForPhone,paddingForPhone,paddingForPhone,paddingForPhone);
			mAdapter = new WaterMaskAdapter(water, R.layout.watermask_item, paddingForPhone, numColumnsForPhone, paddingForPhone);

		}
		gvDetail.setAdapter(mAdapter);
		gvDetail.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes photoVars directly because the adapter shows that list in the
				// same order.
				PhotoVarEntity photo = water.photoVars.get(position);
				// Setting displayPhotoUrl is what moves the selected overlay, and the data change
				// notification redraws the grid before the screen closes.
				water.displayPhotoUrl = photo.url;
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("DataFromWaterMaskChooseToStoryCam", photo);
				WaterMaskChoose.this.setResult(RESULT_OK, intent);
				WaterMaskChoose.this.finish();
			}
		});
		
	}

	public void ButtonClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			WaterMaskChoose.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Recycles cells through ViewHolder and marks the cell whose url equals
	 * listItems.displayPhotoUrl.
	 */
	class WaterMaskAdapter extends BaseAdapter
	{

		private LayoutInflater listContainer; // 视图容器

		private WaterMaskEntity listItems;// 水印列表

		private int itemViewResource;// 自定义项视图源

		private int photoSize;

		class ViewHolder
		{
			ImageView photo;

			ImageView selected;
		}
		
		DisplayImageOptions options;

		public WaterMaskAdapter(WaterMaskEntity data, int itemViewResource, int horizontalSpace, int columns, int padding)
		{
			listItems = data;
			listContainer = LayoutInflater.from(WaterMaskChoose.this);
			this.itemViewResource = itemViewResource;
			// Integer division truncates: a 1080 px display with 0 spacing gives 1080 / 3 = 360 px
			// on a phone and 1080 / 4 = 270 px on a pad, while 1000 / 3 gives 333 and drops the
			// remainder.
			photoSize = (ImageUtils.getDisplayWidth(WaterMaskChoose.this) - horizontalSpace * 2 - padding * 2) / columns;
			
			// The same placeholder is used while loading, for an empty url and on failure; images
			// are cached in memory and on disc, and a corner radius of 0 keeps them square.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.contentimageloading)
			.showImageForEmptyUri(R.drawable.contentimageloading)
			.showImageOnFail(R.drawable.contentimageloading)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
		}

		@Override
		public int getCount()
		{
			return listItems.photoVars.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listItems.photoVars.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return listItems.photoVars.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh = null;
			
			// Size and holder are set only when a cell is first inflated, because every cell
			// shares one photoSize and recycled cells keep them.
			if (convertView == null)
			{
				convertView = listContainer.inflate(itemViewResource, null);
				vh = new ViewHolder();
				vh.photo = (ImageView) convertView.findViewById(R.id.photo);
				vh.selected = (ImageView) convertView.findViewById(R.id.selectedPhoto);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.photo.getLayoutParams();
				params.width = photoSize;
				params.height = photoSize;
				vh.photo.setLayoutParams(params);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			PhotoVarEntity photo = listItems.photoVars.get(position);
			// Passes photoSize so the loaded image is sized for the cell.
			AsyLoadWebImg.loadWaterMaskList(photo.url, vh.photo, photoSize);
			// displayPhotoUrl must be non-null. INVISIBLE rather than GONE keeps every cell the
			// same layout.
			if(listItems.displayPhotoUrl.equals(photo.url)){
				vh.selected.setVisibility(View.VISIBLE);
			}else {
				vh.selected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

}
