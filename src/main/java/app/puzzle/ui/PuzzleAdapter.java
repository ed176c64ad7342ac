/*
 * Shows a list of Puzzle records as RecyclerView rows inflated from puzzle_item.
 * onCreateViewHolder makes a PuzzleViewHolder that looks up its views once and registers itself as
 * the row's click handler. onBindViewHolder hands that holder to bindViewHolder, which fills best
 * time, action icon, Glide-loaded rounded image, star row and lock icon from the puzzle at that
 * position. Clicks go to the listener from setItemClickListener along with the adapter position.
 */
package app.puzzle.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravel.melopuzzlegames.AdManager;
import com.cyravel.melopuzzlegames.R;
import com.cyravel.melopuzzlegames.Puzzle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PuzzleAdapter extends RecyclerView.Adapter {
    @NotNull
    private final Context context;

    @NotNull
    private final ArrayList<Puzzle> puzzles;

    private OnItemClickListener listener;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up in getItemCount
     * and binding.
     */
    public PuzzleAdapter(@NotNull Context context, @NotNull ArrayList<Puzzle> puzzleArrayList) {
        super();
        this.context = context;
        puzzles = puzzleArrayList;
    }

    @NotNull
    public final Puzzle getPuzzle(int position) {
        return puzzles.get(position);
    }

    /**
     * Rows are recycled, so each bind sets every view state, both branches included, to clear what
     * the previous puzzle left.
     */
    public void bindViewHolder(@NotNull PuzzleAdapter.PuzzleViewHolder puzzleViewHolder, int position) {
        puzzleViewHolder.getTitleView().setText(AdManager.INSTANCE.formatDuration(puzzles.get(position).bestTime));
        puzzleViewHolder.getSubtitleView().setText(puzzles.get(position).name);
        // The name is written to the subtitle, but the subtitle stays hidden.
        puzzleViewHolder.getSubtitleView().setVisibility(View.GONE);
        puzzleViewHolder.getActionView().setVisibility(View.VISIBLE);
        if (puzzles.get(position).completed) {
            puzzleViewHolder.getActionView().setImageResource(R.drawable.action_completed);
        } else {
            puzzleViewHolder.getActionView().setImageResource(R.drawable.action_play);
        }
        // Corner radius comes in pixels from a dimension resource; CenterCrop runs before
        // RoundedCorners so the corners are cut from the cropped image.
        int borderRadius = context.getResources().getDimensionPixelSize(R.dimen.corner_radius);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(borderRadius));
        Glide.with(context).applyDefaultRequestOptions(options).load(puzzles.get(position).imageRes).into(puzzleViewHolder.getImageView());
        // Both loops index starViews directly, so stars must lie between 0 and its length of four;
        // with stars 2, views 2 and 3 get star_empty and views 0 and 1 star_filled.
        int stars = puzzles.get(position).stars;
        int starCount = puzzleViewHolder.getStarViews().length;
        int index = stars;

        ImageView starView;
        if (stars < starCount) {
            do {
                starView = puzzleViewHolder.getStarViews()[index++];
                // findViewById gives null when the layout lacks that star id, so such slots are
                // skipped.
                if (starView != null) {
                    starView.setImageResource(R.drawable.star_empty);
                }
            } while(index < starCount);
        }

        if (0 < stars) {
            index = 0;

            do {
                starView = puzzleViewHolder.getStarViews()[index++];
                if (starView != null) {
                    starView.setImageResource(R.drawable.star_filled);
                }
            } while(index < stars);
        }

        if (puzzles.get(position).isLocked()) {
            puzzleViewHolder.getLockIcon().setVisibility(View.VISIBLE);
        } else {
            puzzleViewHolder.getLockIcon().setVisibility(View.GONE);
        }

    }

    @NotNull
    public PuzzleViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still applies its layout parameters.
        View view = inflater.inflate(R.layout.puzzle_item, viewGroup, false);
        return new PuzzleViewHolder(view);
    }

    /**
     * Until this is called, row clicks are ignored because onClick checks for a null listener.
     */
    public final void setItemClickListener(@NotNull OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public int getItemCount() {
        return puzzles.size();
    }

    /**
     * Unchecked cast; holders come from onCreateViewHolder, which only creates PuzzleViewHolder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((PuzzleViewHolder)holder, position);
    }

    /**
     * Static accessor the view holder's onClick uses to read the listener.
     */
    public static final OnItemClickListener getListener(PuzzleAdapter adapter) {
        return adapter.listener;
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter position at click time.
         */
        void onItemClick(@NotNull View view, int position);
    }

    /*
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * we provide access to all the views for a data item in a view holder
     * @param view the view of the puzzle of the adapter
     */
    public final class PuzzleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @NotNull
        private TextView titleView;

        @NotNull
        private TextView subtitleView;

        @NotNull
        private ImageView imageView;

        @NotNull
        private ImageView lockIcon;

        @NotNull
        private ImageView actionView;

        /**
         * Four slots filled from star1 to star4 in order; the bind loops treat the index as star
         * rank.
         */
        @NotNull
        private ImageView[] starViews;

        @NotNull
        public final ImageView getActionView() {
            return actionView;
        }

        @NotNull
        public final ImageView getLockIcon() {
            return lockIcon;
        }

        @NotNull
        public final TextView getSubtitleView() {
            return subtitleView;
        }

        @NotNull
        public final ImageView getImageView() {
            return imageView;
        }

        @NotNull
        public final TextView getTitleView() {
            return titleView;
        }

        public void onClick(@NotNull View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is not bound to an item, for example while it is being
            // removed. The click is then ignored.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                OnItemClickListener clickListener = PuzzleAdapter.getListener(PuzzleAdapter.this);
                clickListener.onItemClick(view, position);
            }

        }

        @NotNull
        public final ImageView[] getStarViews() {
            return starViews;
        }

        public PuzzleViewHolder(@NotNull View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            imageView = view.findViewById(R.id.image);
            lockIcon = view.findViewById(R.id.lock);
            actionView = view.findViewById(R.id.action);
            starViews = new ImageView[4];
            starViews[0] = view.findViewById(R.id.star1);
            starViews[1] = view.findViewById(R.id.star2);
            starViews[2] = view.findViewById(R.id.star3);
            starViews[3] = view.findViewById(R.id.star4);
            // The holder handles clicks on the whole row and forwards them with the current
            // position.
            view.setOnClickListener(this);
        }
    }
}
