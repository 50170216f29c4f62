/*
 * Defines the MVP roles of the content detail screen. The interactor emits a ViewModel, the
 * presenter's getContent starts a load, and the view receives the parts and the title. ViewModel
 * keeps the ordered content parts together with the item's title.
 */
package com.ixlato.lib.content3.ui.detail;

import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class DhContent3DetailContract {

    public interface Interactor {

        Observable<ViewModel> getContent();
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getContent();
    }

    public interface View extends Mvp.View {

        void setContentParts(List<DhContentPart> contentParts);

        void setContentTitle(String title);
    }

    /**
     * Equality and hashing combine parts and title, each null-safe. Lists compare element by
     * element through List.equals, and with both fields null the hash is 0.
     */
    public static class ViewModel {

        private List<DhContentPart> parts;

        private String title;

        public ViewModel(List<DhContentPart> parts, String title) {
            this.parts = parts;
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof ViewModel)) {
                return false;
            }

            ViewModel viewModel = (ViewModel) o;

            if (parts != null ? !parts.equals(viewModel.parts) : viewModel.parts != null) {
                return false;
            }
            return title != null ? title.equals(viewModel.title) : viewModel.title == null;
        }

        public List<DhContentPart> getParts() {
            return parts;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int hashCode() {
            int result = parts != null ? parts.hashCode() : 0;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ViewModel{" +
                    "parts=" + parts +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
