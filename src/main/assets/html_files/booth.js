// Hall map page of BoothActivity. The app calls these functions with loadUrl("javascript:..."),
// and a tap on a booth goes to the app through nativeIF.onExhibitorClick(code).

// The map sits this far in from the page origin (booth.css).
var MARGIN = 5000;

function booth(code) {
    return document.getElementById("exhibitor_" + code);
}

// Only the hall map has the margin (the programme maps share this file).
window.onload = function () {
    if (document.getElementById("whole_screen")) {
        window.scrollTo(MARGIN, MARGIN);
    }
};

// A tap on a booth (the page's onClick, lx, ly and w are not needed here) or the app's selection.
function onExhibitorClick(code) {
    var box = booth(code);
    if (box) {
        box.classList.add("highlight");
    }
    nativeIF.onExhibitorClick(code);
}

function removeHighlighColor(code) {
    var box = booth(code);
    if (box) {
        box.classList.remove("highlight");
    }
}

function setBookmarkColor(code) {
    var box = booth(code);
    if (box) {
        box.classList.remove("default");
        box.classList.add("bookmark");
    }
}

function removeBookmarkColor(code) {
    var box = booth(code);
    if (box) {
        box.classList.remove("bookmark");
        box.classList.add("default");
    }
}

// The dialog has closed: bring the booth to the middle of the view again (w, h: size of the map).
function initMargin(w, h, code) {
    var box = booth(code);
    if (box) {
        window.scrollTo(MARGIN + box.offsetLeft + box.offsetWidth / 2 - window.innerWidth / 2,
                MARGIN + box.offsetTop + box.offsetHeight / 2 - window.innerHeight / 2);
    }
}

// Programme map of SessionBoothRefineActivity: a tap on a place marker goes to the app through
// Android.onMarkerClick(placeId).
function onMarkerClick(id) {
    Android.onMarkerClick(id);
}
