/*
 * Shows one week's tournaments from the local database in a pull-to-refresh list, and asks the
 * bound service to download them when needed. newInstance stores the week and year as arguments,
 * and onCreate reads them back. onCreateView builds the views. onActivityCreated opens the
 * DBProvider and preferences, then either shows the cached rows or starts a download.
 * reloadTournaments records the request time for the week and sends a message to the service. The
 * handler swaps in a fresh cursor when the matching completion message arrives. The click, refresh
 * and handler paths use mProvider and mPreferences, so onActivityCreated must have run before
 * them.
 */
package poker.job.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Date;

import poker.job.adapters.TournamentsAdapter;
import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.models.Tournament;
import poker.job.service.MainService;

public class TournamentsFragment extends BaseFragment implements TournamentsAdapter.Callbacks {

    private static final String ARG_WEEK_NUMBER = "ARG_WEEK_NUMBER";
    private static final String ARG_YEAR_NUMBER = "ARG_YEAR_NUMBER";

    private View mviewRoot;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Both values stay 1 when the fragment is created without arguments.
     */
    private int             mnWeekNumber = 1;
    private int             mnYear = 1;

    TournamentsAdapter      mAdapter = null;
    ListView                mList = null;
    DBProvider              mProvider = null;
    View                    mviewHint = null;
    SharedPreferences       mPreferences = null;

    /**
     * The arguments bundle is kept by the framework when it re-creates the fragment, so onCreate
     * can always read the week and year back from it.
     */
    public static TournamentsFragment newInstance(int weekNumber, int year) {
        TournamentsFragment fragment = new TournamentsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WEEK_NUMBER, weekNumber);
        args.putInt(ARG_YEAR_NUMBER, year);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Android needs a public no-argument constructor to re-create the fragment, which is why the
     * values travel in arguments and not in constructor parameters.
     */
    public TournamentsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys sets both
        // values to 0 and not 1.
        if (getArguments() != null) {
            mnWeekNumber = getArguments().getInt(ARG_WEEK_NUMBER);
            mnYear = getArguments().getInt(ARG_YEAR_NUMBER);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The factory assigns mviewRoot and the view fields as a side effect, and later lifecycle
        // methods read those fields.
        return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {
            @Override
            public View create() {

                mviewRoot = inflater.inflate(R.layout.fragment_tournaments, container, false);

                mSwipeRefresh = (SwipeRefreshLayout) mviewRoot.findViewById(R.id.tournaments_swipe_refresh);

                mList = (ListView) mviewRoot.findViewById(R.id.fragment_tournaments_list);

                mviewHint = mviewRoot.findViewById(R.id.fragment_hint);

                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row's tag must hold a Tournament, or this cast fails.
                        Tournament tournament = (Tournament)view.getTag();
                        // The expand flag is written to the database and the list is re-queried,
                        // so the row is redrawn from the stored state and not only from this
                        // object.
                        tournament.IsExpanded = !tournament.IsExpanded;
                        mProvider.updateTournament(tournament);
                        getAdapter().changeCursor(createCursor());
                    }
                });

                mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull-to-refresh starts a download and hides the hint. The spinner
                        // started by the swipe gesture keeps running until the completion message
                        // sets StandBy.
                        reloadTournaments();
                        setViewState(ViewState.Updating);
                    }
                });

                return mviewRoot;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // оживляем списочек
        mProvider = new DBProvider(getActivity());
        // One private preferences file holds the last-update times for every week.
        mPreferences = getActivity().getSharedPreferences("KEY_TOURNAMENTS", Context.MODE_PRIVATE);

        Cursor crs = createCursor();


        mList.setAdapter(getAdapter());
        // A download starts only when nothing is cached and no request was made in the last day.
        // For example, an empty cursor with a request two hours ago skips the download and shows
        // StandBy with the hint visible. The unused cursor is closed because the adapter never
        // receives it.
        if(crs.getCount() == 0 && !isUpdateLastDay() ) {
            // надо скачать
            crs.close();
            reloadTournaments();
            setViewState(ViewState.Downloading);
        }
        else {
            getAdapter().changeCursor(crs);
            getAdapter().notifyDataSetChanged();
            setViewState(ViewState.StandBy);
        }
    }

    private boolean isUpdateLastDay(){
        // The key holds only the week number, so week 12 reads "LAST_UPDATE12". A stored 0 means
        // no request was ever made. The window is 86400000 ms, which is 24 hours, so a request
        // made 25 hours ago returns false.
        long lastUpdate = mPreferences.getLong("LAST_UPDATE" + mnWeekNumber , 0);
        // the last update counts only within one day (milliseconds)
        return  lastUpdate != 0 && ((new Date()).getTime() - lastUpdate <= 86400000L) ;
    }

    /**
     * The adapter is created once, without a cursor, and every caller goes through this getter so
     * that cursor swaps always reach the adapter the list holds.
     */
    private TournamentsAdapter getAdapter() {
        if(mAdapter == null){
            mAdapter = new TournamentsAdapter(getActivity(), null, this);
        }
        return mAdapter;
    }

    private Cursor createCursor() {
        return mProvider.getTournaments(mnWeekNumber);
    }

    /**
     * StandBy stops the spinner and shows the hint only for an empty list. Downloading moves the
     * spinner 24dp down and starts it. Updating only hides the hint.
     */
    void setViewState(ViewState state){

        if(state == ViewState.StandBy){
            mSwipeRefresh.setRefreshing(false);
            mList.setVisibility(View.VISIBLE);
            mviewHint.setVisibility(getAdapter().getCount() <= 0 ? View.VISIBLE : View.GONE);
        }
        else if(state == ViewState.Downloading){
            mSwipeRefresh.setRefreshing(false);
            // The spinner is switched off before it is moved, then switched on again at the new
            // offset.
            mSwipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                    getResources().getDisplayMetrics()));
            mSwipeRefresh.setRefreshing(true);

            mviewHint.setVisibility(View.GONE);
        }
        else if(state == ViewState.Updating){
            // The spinner is left as the swipe gesture set it.
            mviewHint.setVisibility(View.GONE);
        }
    }

    @Override
    public Handler getHandler() {
        // One handler is created lazily and reused for every later call.
        if(mHandler == null){
            mHandler = new IncomingHandler();
        }
        return mHandler;
    }

    private class IncomingHandler extends BaseIncomingHandler
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MainService.MSG_DOWNLOAD_TOURNAMENT_COMPLETE:
                    // The expected reply ID is the week number added to MSG_DOWNLOAD_TOURNAMENT,
                    // so week 12 expects 12 more than that constant. Completions for other weeks
                    // are ignored, and each fragment refreshes only for its own download.
                    Long nId = Long.valueOf(mnWeekNumber + MainService.MSG_DOWNLOAD_TOURNAMENT);
                    Long nMSGId = msg.getData().getLong("ID");
                    if(nId.equals(nMSGId)){
                        getAdapter().changeCursor(createCursor());
                        setViewState(ViewState.StandBy);
                    }
                    break;
                default:
                    // Every other message goes to the base handler.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void reloadTournaments(){
        // When the service is not bound yet, the request is only flagged, and
        // executeAfterServiceConnected repeats it later. No timestamp is saved in that case.
        if(mIServiceBinder == null || mIServiceBinder.getService() == null){
            mNeedExecService = true;
            return;
        }

        Message msg = new Message();
        Bundle params = new Bundle();

        SharedPreferences.Editor editor = mPreferences.edit();
        // The timestamp is stored before the message is sent. isUpdateLastDay therefore counts
        // this request for the next 24 hours whether or not a reply ever arrives.
        editor.putLong("LAST_UPDATE" + mnWeekNumber, (new Date()).getTime());
        editor.commit();

        // The request carries the week and year; the reply is matched by ID in
        // IncomingHandler.
        msg.what = MainService.MSG_DOWNLOAD_TOURNAMENT;
        params.putInt("WEEK_NUMBER", mnWeekNumber);
        params.putInt("YEAR_NUMBER", mnYear);
        msg.setData(params);

        try {
            // A RemoteException is swallowed. In that case no completion arrives, and the view
            // keeps the state its caller set.
            mIServiceBinder.getService().send(msg);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    protected void executeAfterServiceConnected() {
        // Runs the reload that was flagged while the service was still unbound.
        reloadTournaments();
    }

    @Override
    public void showItemContextMenu(View view, final Tournament tournament) {

        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(getActivity(), view);
        //Inflating the Popup using xml file
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.item_tournament, popup.getMenu());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                StringBuilder shareBody = new StringBuilder();
                shareBody.append("NUMBER: " + tournament.Number + " ");
                shareBody.append("\nINVITE: " + tournament.Invite);
                if(item.getItemId() == R.id.tournament_menu_copy_pass) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("invite", shareBody.toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.pass_copied, Toast.LENGTH_SHORT).show();
                }
                else if(item.getItemId() == R.id.tournament_menu_send_pass){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Tournament invite");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody.toString());
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.where_send_pass)));
                }
                // Returns false for both items.
                return false;
            }
        });
        popup.show();
    }
}
