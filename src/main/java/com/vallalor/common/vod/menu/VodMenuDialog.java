/*
 * A two-level playback settings dialog, anchored bottom-left, that hands every change to a
 * VodMenuListener. Focusing a level-one entry (audio, video, subtitle, decode mode) shows its
 * level-two panel and hides the value list. Focusing a level-two entry refills the shared items
 * list with that setting's options, marks the current one, shows the list and installs the click
 * handler that applies a chosen row. All option lists share one ListView, adapter and items list,
 * so only the setting focused last answers clicks. setListener must be called before the dialog is
 * first shown.
 */
package com.vallalor.common.vod.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class VodMenuDialog extends Dialog
{
    /**
     * Never reassigned after initViews, which hands this same list to the adapter; every populate
     * method clears and refills it in place.
     */
    private List<MenuItem> items;
    /**
     * The single value list under the level-two panels; each populate method replaces its item
     * click listener.
     */
    private ListView listView;
    private MenuValueAdapter adapter;

    private LinearLayout levelOneContent;
    private TextView levelOneAudioSetting;
    private TextView levelOneVideoSetting;
    private TextView levelOneSubtitleSetting;
    private TextView levelOneDecodeModeSetting;
    private LinearLayout levelTwoContent;
    /**
     * The four level-two panels; each show*Level method makes exactly one of them visible.
     */
    private LinearLayout levelTwoAudio;
    private LinearLayout levelTwoVideo;
    private LinearLayout levelTwoSubtitle;
    private LinearLayout levelTwoDecodeMode;
    /**
     * Level-two entries; gaining focus on one loads its options into the value list.
     */
    private TextView audioTrackText;
    private TextView videoRatioText;
    private TextView subtitleStatusText;
    private TextView subtitleSelectionText;
    private TextView subtitleFontSizeText;
    private TextView subtitleFontColorText;
    private TextView currentDecodeModeText;

    /**
     * Supplies the current state and receives every change; the populate methods do nothing while
     * it is null.
     */
    private VodMenuListener listener;
    /**
     * Read once in initViews, only to decide whether the subtitle entry is offered.
     */
    private List<TrackInfo> subtitleTracks;

    /**
     * Contract with the player: the getters return the current choice as a position in the
     * matching option list, and most change methods receive the clicked list position, some
     * together with a value derived from that row.
     */
    public interface VodMenuListener
    {
        /**
         * Compared against list positions both to mark the current track and to ignore clicks on
         * it.
         */
        int getCurrentAudioTrackIndex();

        /**
         * Must be 0 to 4, an index into FONT_SIZE_OPTIONS; any other value makes populateFontSizes
         * throw IndexOutOfBoundsException.
         */
        int getCurrentSubtitleFontSizeIndex();

        /**
         * Must be 0 to 16, matching the seventeen rows built in populateFontColors.
         */
        int getCurrentSubtitleFontColorIndex();

        /**
         * Must be 0 to 7, an index into ASPECT_RATIO_OPTIONS.
         */
        int getCurrentVideoRatioIndex();
        
        /**
         * Decides which of the open and close rows starts marked.
         */
        boolean isSubTitleShown();

        int getCurrentSubtitleTrackIndex();

        /**
         * A null or empty result removes the subtitle entry from the first level and leaves the
         * subtitle track list empty.
         */
        List<TrackInfo> getSubtitleList();

        List<TrackInfo> getAudioTrackList();

        void changeAudioTrack(int index);

        void changeSubtitleTrack(int index);

        /**
         * Gets the position and the size label at that position, e.g. position 2 gives "3".
         */
        void changeSubtitleFontSize(int index, String fontSize);

        /**
         * Gets the position and the hex string stored as that row's value.
         */
        void changeSubtitleFontColor(int index,String hexColor);

        void changeVodDecoderMode(DecoderMode decoderMode);

        /**
         * Gets the position and width divided by height, e.g. "4:3" gives about 1.333.
         */
        void changeVideoRatio(int index, float ratio);
        
        void showSubTitle();
        
        void hideSubTitle();
    }
    
    /**
     * Subtitle size labels; list positions equal these indices, and the chosen label string itself
     * goes to changeSubtitleFontSize.
     */
    public static final String[] FONT_SIZE_OPTIONS = {"1", "2", "3", "4", "5"};

    /**
     * Display order of the ratio list; populateVideoRatios maps each label to a float in its
     * switch, so a new label needs its own case or it gets the 16:9 value.
     */
    public static final String[] ASPECT_RATIO_OPTIONS = {"16:9", "2.39:1", "2.35:1", "2.21:1", "1.85:1", "16:10", "4:3", "1:1"};
    
    public VodMenuDialog(@NonNull final Context context)
    {
        super(context, R.style.VodMenuCustomDialog);
    }

    /**
     * Gravity and window animation are set just before show, so they take effect for this showing.
     */
    public void showMenu()
    {
        this.getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
        this.getWindow().setWindowAnimations(R.style.DialogLeftInStyle);
        this.show();
    }

    /**
     * Must be called before the first show, because onCreate reads the subtitle list through this
     * listener.
     */
    public void setListener(final VodMenuListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews can find any view by id.
        this.setContentView(R.layout.dialog_vod_menu);
        initViews();
    }

    @Override
    public boolean onKeyUp(final int keyCode, @NonNull final KeyEvent event)
    {
        // Releasing the menu key cancels the dialog and consumes the event; every other key gets
        // the default Dialog handling.
        if (SystemUtils.isMenuKey(keyCode))
        {
            cancel();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Finds all views, binds the shared adapter and wires focus listeners; moving focus alone
     * switches panels and reloads lists, with no click needed.
     */
    private void initViews()
    {
        levelOneContent = findViewById(R.id.llt_vod_menu_level_one_content);
        levelTwoContent = findViewById(R.id.llt_vod_menu_level_two_content);
        levelTwoAudio = findViewById(R.id.llt_vod_menu_level_two_audio);
        levelTwoVideo = findViewById(R.id.llt_vod_menu_level_two_video);
        levelTwoSubtitle = findViewById(R.id.llt_vod_menu_level_two_subtitle);
        levelTwoDecodeMode = findViewById(R.id.llt_vod_menu_level_two_decode_mode);
        listView = findViewById(R.id.lv_vod_menu_values);

        levelOneAudioSetting = findViewById(R.id.tv_vod_menu_level_one_audio_setting);
        levelOneVideoSetting = findViewById(R.id.tv_vod_menu_level_one_video_setting);
        levelOneSubtitleSetting = findViewById(R.id.tv_vod_menu_level_one_subtitle_setting);
        levelOneDecodeModeSetting = findViewById(R.id.tv_vod_menu_level_one_decode_mode_setting);
        audioTrackText = findViewById(R.id.tv_vod_menu_level_two_audio_track);
        videoRatioText = findViewById(R.id.tv_vod_menu_level_two_video_ratio);
        subtitleStatusText = findViewById(R.id.tv_vod_menu_level_two_subtitle_status);
        subtitleSelectionText = findViewById(R.id.tv_vod_menu_level_two_subtitle_selection);
        subtitleFontSizeText = findViewById(R.id.tv_vod_menu_level_two_subtitle_font_size);
        subtitleFontColorText = findViewById(R.id.tv_vod_menu_level_two_subtitle_font_color);
        currentDecodeModeText= findViewById(R.id.tv_vod_menu_current_decode_mode);

        // One list and one adapter serve every option list in the dialog.
        items = new ArrayList<>();
        adapter = new MenuValueAdapter(getContext(), items);
        listView.setAdapter(adapter);
        // A ColorDrawable of color 0 is fully transparent, so rows get no visible divider.
        listView.setDivider(new ColorDrawable(0));
        listView.setSelector(R.drawable.selector_vod_menu_item);

        // Level-one entries react to focus, so moving onto an entry immediately swaps the
        // level-two panel.
        levelOneAudioSetting.setOnFocusChangeListener((v, hasFocus) -> onAudioSettingFocus(v, hasFocus));
        levelOneVideoSetting.setOnFocusChangeListener((v, hasFocus) -> onVideoSettingFocus(v, hasFocus));
        levelOneDecodeModeSetting.setOnFocusChangeListener((v, hasFocus) -> onDecodeModeSettingFocus(v, hasFocus));

        // The subtitle entry is set GONE when there are no subtitles, which also means it cannot
        // take focus, so its panel can never be opened.
        subtitleTracks = this.listener.getSubtitleList();
        if (subtitleTracks != null && subtitleTracks.size() > 0)
        {
            levelOneSubtitleSetting.setVisibility(View.VISIBLE);
            levelOneSubtitleSetting.setOnFocusChangeListener((v, hasFocus) -> onSubtitleSettingFocus(v, hasFocus));
        }
        else
        {
            levelOneSubtitleSetting.setVisibility(View.GONE);
        }

        // Each level-two entry reloads the list whenever it gains focus; losing focus does
        // nothing, so the list keeps the last options until another entry takes focus.
        audioTrackText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateAudioTracks();
                }
            }
        });

        videoRatioText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateVideoRatios();
                }
            }
        });

        subtitleStatusText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateSubtitleStatus();
                }
            }
        });

        subtitleSelectionText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateSubtitleTracks();
                }
            }
        });

        subtitleFontSizeText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateFontSizes();
                }
            }
        });

        subtitleFontColorText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateFontColors();
                }
            }
        });

        currentDecodeModeText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                if (hasFocus)
                {
                    populateDecodeModes();
                }
            }
        });

    }

    /**
     * Focus loss is ignored; a panel stays until another level-one entry gains focus.
     */
    private void onSubtitleSettingFocus(final View v, final boolean hasFocus)
    {
        if (hasFocus)
        {
            showSubtitleLevel();
        }
    }

    private void onVideoSettingFocus(final View v, final boolean hasFocus)
    {
        if (hasFocus)
        {
            showVideoLevel();
        }
    }

    private void onAudioSettingFocus(final View v, final boolean hasFocus)
    {
        if (hasFocus)
        {
            showAudioLevel();
        }
    }
    private void onDecodeModeSettingFocus(final View v, final boolean hasFocus)
    {
        if (hasFocus)
        {
            showDecodeModeLevel();
        }
    }

    /**
     * Lists all ratio labels, marks the listener's current index and scrolls to it; a click on a
     * different row moves the mark, redraws and sends width over height, e.g. position 5 is
     * "16:10" and sends 1.6.
     */
    private void populateVideoRatios()
    {
        if (listener != null)
        {
            items.clear();
            for (String ratio : ASPECT_RATIO_OPTIONS)
            {
                items.add(new MenuItem(ratio, ratio, false));
            }
            // Throws IndexOutOfBoundsException unless the current index is 0 to 7.
            items.get(listener.getCurrentVideoRatioIndex()).selected = true;
            scrollToValue(listener.getCurrentVideoRatioIndex(), false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    // A click on the ratio already in use changes nothing and calls no listener
                    // method.
                    if (position != listener.getCurrentVideoRatioIndex())
                    {
                        // Every mark is cleared before the new one is set, so exactly one row
                        // shows the indicator.
                        for (MenuItem menuItem : items)
                        {
                            menuItem.selected = false;
                        }
                        items.get(position).selected = true;
                        adapter.notifyDataSetChanged();
                        String ratio = (String)items.get(position).value;
                        // The switch works on the label, not the position, so reordering
                        // ASPECT_RATIO_OPTIONS keeps each ratio's value.
                        switch (ratio)
                        {
                            case "16:9":
                                listener.changeVideoRatio(position, 16F / 9F);
                                break;
                            case "16:10":
                                listener.changeVideoRatio(position, 16F / 10F);
                                break;
                            case "2.35:1":
                                listener.changeVideoRatio(position, 2.35F);
                                break;
                            case "2.39:1":
                                listener.changeVideoRatio(position, 2.39F);
                                break;
                            case "2.21:1":
                                listener.changeVideoRatio(position, 2.21F);
                                break;
                            case "1.85:1":
                                listener.changeVideoRatio(position, 1.85F);
                                break;
                            case "4:3":
                                listener.changeVideoRatio(position, 4F / 3F);
                                break;
                            case "1:1":
                                listener.changeVideoRatio(position, 1F);
                                break;
                            default:
                                // Unknown ratios fall back to 16:9
                                listener.changeVideoRatio(position, 16F / 9F);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one row per non-null audio track, using the track id as value, and marks the row
     * whose loop index equals the listener's current audio index.
     */
    private void populateAudioTracks()
    {
        if (listener != null)
        {
            items.clear();
            List<TrackInfo> audioTrackList = listener.getAudioTrackList();
            if (audioTrackList != null && audioTrackList.size() > 0)
            {
                for (int i = 0; i < audioTrackList.size(); i++)
                {
                    TrackInfo trackInfo = audioTrackList.get(i);
                    if (trackInfo != null)
                    {
                        MenuItem menuItem = new MenuItem(trackInfo.title, trackInfo.trackId, i == listener.getCurrentAudioTrackIndex());
                        items.add(menuItem);
                    }
                }
            }
            // Scrolls to the top, not to the current track; with no tracks, scrollToValue changes
            // nothing.
            scrollToValue(0, false);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    // A click is compared by list position and reported as a position, not as the
                    // track id.
                    if (position != listener.getCurrentAudioTrackIndex())
                    {
                        for (MenuItem menuItem : items)
                        {
                            menuItem.selected = false;
                        }
                        items.get(position).selected = true;
                        adapter.notifyDataSetChanged();
                        listener.changeAudioTrack(position);
                    }
                }
            });
        }
    }
    
    /**
     * Does anything only when subtitles exist; otherwise the current list and its click handler
     * stay as they were.
     */
    private void populateSubtitleStatus()
    {
        if(listener!=null)
        {
            List<TrackInfo> subtitleList=listener.getSubtitleList();
            
            if(subtitleList!=null&&subtitleList.size()>0)
            {
                boolean isShown=listener.isSubTitleShown();
                items.clear();
                // Two fixed rows: position 0 turns subtitles on and position 1 turns them off.
                items.add(new MenuItem(this.getContext().getString(R.string.vod_menu_open),1,isShown));
                items.add(new MenuItem(this.getContext().getString(R.string.vod_subtitle_close),2,!isShown));
                scrollToValue(0,false);
                listView.setOnItemClickListener((parent,view,position,id)->onSubtitleStatusClick(parent,view,position,id));
            }
        }

    }
    /**
     * Runs on every click, even on the row already marked, and sets both marks directly because
     * this list only ever has the two rows.
     */
    private void onSubtitleStatusClick(AdapterView<?> parent,View view,int position,long id)
    {
        if(position==0)
        {
            items.get(0).selected = true;
            items.get(1).selected = false;
            listener.showSubTitle();
        }
        else
        {
            items.get(0).selected = false;
            items.get(1).selected = true;
            listener.hideSubTitle();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as populateAudioTracks, built from the subtitle list and the current subtitle
     * index, with clicks reported through changeSubtitleTrack.
     */
    private void populateSubtitleTracks()
    {
        if (listener != null)
        {
            items.clear();
            List<TrackInfo> subTitles = listener.getSubtitleList();

            if (subTitles != null && subTitles.size() > 0)
            {
                for (int i = 0; i < subTitles.size(); i++)
                {
                    TrackInfo trackInfo = subTitles.get(i);
                    if (trackInfo != null)
                    {
                        // The loop index, not the track id, is compared with the current subtitle
                        // index.
                        MenuItem menuItem = new MenuItem(trackInfo.title, trackInfo.trackId, i == listener.getCurrentSubtitleTrackIndex());
                        items.add(menuItem);
                    }
                }
            }
            scrollToValue(0, false);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    if (position != listener.getCurrentSubtitleTrackIndex())
                    {
                        for (MenuItem menuItem : items)
                        {
                            menuItem.selected = false;
                        }
                        items.get(position).selected = true;
                        adapter.notifyDataSetChanged();
                        listener.changeSubtitleTrack(position);
                    }
                }
            });
        }
    }

    /**
     * Each size label is both title and value; unlike the ratio and track lists, a click is
     * applied even when it picks the current size.
     */
    private void populateFontSizes()
    {
        if (listener != null)
        {
            items.clear();
            for (String size : FONT_SIZE_OPTIONS)
            {
                items.add(new MenuItem(size, size, false));
            }
            // Requires a current size index from 0 to 4.
            items.get(listener.getCurrentSubtitleFontSizeIndex()).selected = true;
            scrollToValue(listener.getCurrentSubtitleFontSizeIndex(), false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    for (MenuItem menuItem : items)
                    {
                        menuItem.selected = false;
                    }
                    items.get(position).selected = true;
                    adapter.notifyDataSetChanged();
                    // Sends the label string, e.g. "5" for position 4.
                    listener.changeSubtitleFontSize(position, (String)items.get(position).value);
                }
            });
        }
    }

    /**
     * Seventeen rows whose values are hex strings Color.parseColor accepts; passing true to
     * scrollToValue makes the adapter draw each title in its own color.
     */
    private void populateFontColors()
    {
        if (listener != null)
        {
            items.clear();

            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ffffff), "#ffffff", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_000000), "#000000", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_1e90ff), "#1e90ff", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_3cb371), "#3cb371", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_6a5acd), "#6a5acd", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_7fffd4), "#7fffd4", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_008b8b), "#008b8b", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_00008b), "#334a94", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_600000), "#a0a0a0", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_dc143c), "#dc143c", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ff0000), "#ff0000", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ff7f50), "#ff7f50", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ffb6c1), "#ffb6c1", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ff6347), "#ff6347", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_ffa500), "#ffa500", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_fff0f5), "#f991ff", false));
            items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_subtitle_color_fff8dc), "#ffeca1", false));
            // Requires a current color index from 0 to 16, matching the row order above.
            items.get(listener.getCurrentSubtitleFontColorIndex()).selected = true;
            scrollToValue(listener.getCurrentSubtitleFontColorIndex(), true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    for (MenuItem menuItem : items)
                    {
                        menuItem.selected = false;
                    }
                    items.get(position).selected = true;
                    adapter.notifyDataSetChanged();
                    // Every click, repeated or not, sends the position and that row's hex string.
                    listener.changeSubtitleFontColor(position, (String)items.get(position).value);
                }
            });
        }
    }

    /**
     * Offers HD and SD rows whose values are DecoderMode constants and marks the effective mode;
     * each click, repeated or not, sends that row's constant to changeVodDecoderMode.
     */
    private void populateDecodeModes()
    {
        if(listener!=null)
        {
            items.clear();
            DecoderMode currentDecodeMode=AppSettings.getDecoderMode();
            // The VOD-specific mode takes precedence over the general one
            if(AppSettings.getVodDecoderMode()==null)
            {
                currentDecodeMode=AppSettings.getDecoderMode();
            }
            else
            {
                currentDecodeMode=AppSettings.getVodDecoderMode();
            }

            // Putting the constant first makes equals null-safe; if both settings return null, the
            // SD row is marked.
            if(DecoderMode.HD.equals(currentDecodeMode))
            {
                items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_menu_decode_mode_h),DecoderMode.HD,true));
                items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_menu_decode_mode_s),DecoderMode.SD,false));
            }
            else
            {
                items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_menu_decode_mode_h),DecoderMode.HD,false));
                items.add(new MenuItem(this.getContext().getResources().getString(R.string.vod_menu_decode_mode_s),DecoderMode.SD,true));
            }
            
            // Only two rows, so the list stays scrolled to the top.
            scrollToValue(0,false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    for (MenuItem menuItem : items)
                    {
                        menuItem.selected = false;
                    }
                    items.get(position).selected = true;
                    adapter.notifyDataSetChanged();
                    listener.changeVodDecoderMode((DecoderMode)items.get(position).value);
                }
            });
        }
    }

    // isColor makes the adapter draw each item in the color its value names
    private void scrollToValue(int index, boolean isColor)
    {
        // With no items nothing changes: the list keeps its current visibility and the adapter
        // keeps its previous color mode.
        if (items != null && items.size() > 0)
        {
            listView.setVisibility(View.VISIBLE);
            // The flag is set on every call because the adapter keeps it between lists; otherwise
            // a list loaded after the colors would have parseColor tried on labels such as "16:9".
            if (isColor)
            {
                adapter.enableValueColors();
            }
            else
            {
                adapter.disableValueColors();
            }
            // Notified after the refill and the flag change, so rows are rebound with both before
            // the scroll.
            adapter.notifyDataSetChanged();
            // Only brings the row into view; it does not select or focus it.
            listView.smoothScrollToPosition(index);
        }
    }

    /**
     * Each show*Level method hides the other three panels and the value list, so the previous
     * option list stays hidden until a level-two entry of the new panel gains focus.
     */
    private void showAudioLevel()
    {
        levelTwoAudio.setVisibility(View.VISIBLE);
        levelTwoVideo.setVisibility(View.GONE);
        levelTwoSubtitle.setVisibility(View.GONE);
        levelTwoDecodeMode.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showVideoLevel()
    {
        levelTwoAudio.setVisibility(View.GONE);
        levelTwoVideo.setVisibility(View.VISIBLE);
        levelTwoSubtitle.setVisibility(View.GONE);
        levelTwoDecodeMode.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showSubtitleLevel()
    {
        levelTwoAudio.setVisibility(View.GONE);
        levelTwoVideo.setVisibility(View.GONE);
        levelTwoSubtitle.setVisibility(View.VISIBLE);
        levelTwoDecodeMode.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showDecodeModeLevel()
    {
        levelTwoAudio.setVisibility(View.GONE);
        levelTwoVideo.setVisibility(View.GONE);
        levelTwoSubtitle.setVisibility(View.GONE);
        levelTwoDecodeMode.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

}
