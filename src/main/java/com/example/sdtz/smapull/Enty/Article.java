/*
 * The service entry and its picture are nested as static classes, so each can be built without an
 * outer instance. FuwuFragment builds them this way when it parses the service columns by hand.
 */
package com.example.sdtz.smapull.Enty;

/** The service entries (ArticleEntiy) of a service column, as their JSON reads with Gson. */
public class Article {

    /** A service entry: its title, the outlink a tap opens and its picture. */
    public static class ArticleEntiy {
        private String title;
        private String outlink;
        /**
         * FuwuFragment always sets an Indexpic here. When the item had no picture, that Indexpic's
         * imgUrl stays null.
         */
        private Indexpic indexpic;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOutlink() {
            return outlink;
        }

        public void setOutlink(String outlink) {
            this.outlink = outlink;
        }

        public Indexpic getIndexpic() {
            return indexpic;
        }

        public void setIndexpic(Indexpic indexpic) {
            this.indexpic = indexpic;
        }

        public static class Indexpic {
            /**
             * A full picture address made by joining host, dir, filepath and filename with nothing
             * between them.
             */
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
