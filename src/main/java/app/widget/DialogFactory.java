/*
 * Inflates a dialog layout and wraps it in a themed, animated Dialog. Both methods attach one
 * listener to the cancel, ok and not buttons, so the listener has to tell them apart by view id.
 * The layout must contain all three ids, because a null from findViewById would throw when the
 * listener is set. The second method also puts msg into the tv_msg text view.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnedor.R;

public class DialogFactory
{
	public static Dialog createDialog(Context context, int layoutId,
			View.OnClickListener listener)
	{
		View contentView = LayoutInflater.from(context).inflate(layoutId, null);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_not).setOnClickListener(listener);

		Dialog dlg = new Dialog(context, R.style.Theme_dialog);
		dlg.setContentView(contentView);
		dlg.getWindow().setWindowAnimations(R.style.anim_dialog);
		// The dialog is returned without show(), so the caller decides when to display it.
		return dlg;
	}
	
	  public static Dialog createDialogWithMessage(Context context, int layoutId, String msg,  View.OnClickListener listener )
	  {
	        View contentView = LayoutInflater.from( context ).inflate( layoutId, null );
	        contentView.findViewById( R.id.btn_cancel ).setOnClickListener( listener );
	        contentView.findViewById( R.id.btn_ok ).setOnClickListener( listener );
	        contentView.findViewById( R.id.btn_not ).setOnClickListener( listener );
	        ( (TextView)contentView.findViewById( R.id.tv_msg ) ).setText( msg );

	        Dialog dlg = new Dialog( context, R.style.Theme_dialog );
	        dlg.setContentView( contentView );
	        dlg.getWindow().setWindowAnimations( R.style.anim_dialog );
	        return dlg;
	  }

}
